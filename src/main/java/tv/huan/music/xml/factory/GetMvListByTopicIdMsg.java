/*
 * Parses the XML response in mXMLRspContent and keeps the MusicMv list from the handler's
 * getMvList, plus error and page info.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.MusicMv;

public class GetMvListByTopicIdMsg extends XmlMsgFactory
{
    private static final String TAG = "GetMusicStyleListMsg";
    
    private List<MusicMv> musicMvList;
    /**
     * Gives the list held since the last successful parse, or null if none has succeeded.
     */
    public List<MusicMv> getMusicMvList()
    {
        return musicMvList;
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
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        // Reads the same handler getter as GetMvSectionListMsg, so both classes take their list
        // from one handler method.
        musicMvList = getXmlContentHandler().getMvList();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
