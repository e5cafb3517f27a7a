package tv.huan.music.xml.factory;

import android.util.Log;

import tv.huan.music.bean.MvTopic;

/**
 * Parses one MV topic detail; this response carries no page info.
 */
public class GetMvDetailByTopicIdMsg extends XmlMsgFactory
{
    private static final String TAG = "GetMusicStyleListMsg";
    
    private MvTopic mMvTopic;
    public MvTopic getMvTopic()
    {
        return mMvTopic;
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
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        mMvTopic = getXmlContentHandler().getMvTopic();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
