/*
 * Parses the XML response in mXMLRspContent and keeps the MvTopic list, error info and page info
 * read from the content handler afterwards.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.MvTopic;

public class GetMvTopicListMsg extends XmlMsgFactory
{
    private static final String TAG = "GetMusicStyleListMsg";
    
    private List<MvTopic> mvTopicList;
    /**
     * Returns the handler's list reference; null until ParsingXmlMsg succeeds.
     */
    public List<MvTopic> getMvTopicList()
    {
        return mvTopicList;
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
            // Exceptions thrown inside the try, including the one raised for a false result, are
            // printed and turned into false.
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        mvTopicList = getXmlContentHandler().getMvTopicList();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
