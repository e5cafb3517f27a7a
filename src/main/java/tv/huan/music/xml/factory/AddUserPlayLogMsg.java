package tv.huan.music.xml.factory;

import android.util.Log;

/**
 * Wraps the response to adding a play log; only the server error info is taken from it.
 */
public class AddUserPlayLogMsg extends XmlMsgFactory
{
    private static final String TAG = "GetFavorAchievementMsg";
    
    @Override
    public boolean ParsingXmlMsg() 
    {
        try
        {
            if(false == CreateXmlParser())
            {
                Log.e(TAG, "Parsing response message failed!");
                throw new Exception("Parse process error exception!");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
