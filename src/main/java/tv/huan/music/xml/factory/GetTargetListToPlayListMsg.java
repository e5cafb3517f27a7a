package tv.huan.music.xml.factory;

import android.util.Log;

import tv.huan.music.media.api.PlayerList;

/**
 * Parses a paged response whose MP3 items form a PlayerList ready for playback.
 */
public class GetTargetListToPlayListMsg extends XmlMsgFactory
{
    private static final String TAG = "GetTargetListToPlayListMsg";
    
    private PlayerList mp3PlayList;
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
        }
        
        // Reached even if parsing failed above, so the handler may be null or partial.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        mp3PlayList = getXmlContentHandler().getMp3PlayingList();
        
        // Always true regardless of parse outcome.
        return true;
    }
}
