package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.MusicMv;

/**
 * Parses a paged list of MVs belonging to one topic.
 */
public class GetMvListByTopicIdMsg extends XmlMsgFactory
{
    private static final String TAG = "GetMusicStyleListMsg";
    
    private List<MusicMv> musicMvList;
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
        }
        
        // Runs even when parsing failed, as the exception is only printed; the handler may be
        // null.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        musicMvList = getXmlContentHandler().getMvList();
        
        // Always true; failure shows as missing data or server error info.
        return true;
    }
}
