/*
 * Parses the XML response in mXMLRspContent and keeps the PlayerList from the handler's
 * getMp3PlayingList, plus error and page info.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import tv.huan.music.media.api.PlayerList;

public class GetTargetListToPlayListMsg extends XmlMsgFactory
{
    private static final String TAG = "GetTargetListToPlayListMsg";
    
    private PlayerList mp3PlayList;
    /**
     * Returns the PlayerList stored by the last successful parse, or null if none has succeeded
     * yet.
     */
    public PlayerList getMp3PlayList()
    {
        return mp3PlayList;
    }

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
            // Returning here skips all field updates, so callers must check the result before
            // using the getters.
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        mp3PlayList = getXmlContentHandler().getMp3PlayingList();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
