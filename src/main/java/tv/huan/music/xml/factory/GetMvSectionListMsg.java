package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.MusicMv;

/**
 * Parses a paged MV section list; it reads the same handler list as the by-topic request.
 */
public class GetMvSectionListMsg extends XmlMsgFactory
{
    private static final String TAG = "GetMvSectionListMsg";
    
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
        
        // Reached even after a swallowed parse failure; the handler may be null or partial.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());        

        musicMvList = getXmlContentHandler().getMvList();
        
        // Always true regardless of parse outcome.
        return true;
    }
}
