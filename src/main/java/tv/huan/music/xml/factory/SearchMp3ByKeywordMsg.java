/*
 * Parses the XML response in mXMLRspContent and keeps the MusicMp3 list from the handler's
 * getMusicMp3ListForSearch, plus error and page info.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.MusicMp3;

public class SearchMp3ByKeywordMsg extends XmlMsgFactory
{   
    private static final String TAG = "GetBillBoardListMsg";
    
    private List<MusicMp3> musicMp3List;
    /**
     * Null until a parse succeeds; later successful parses replace it.
     */
    public List<MusicMp3> getMusicMp3List()
    {
        return musicMp3List;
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
            // Returns false without touching any field, so the previous results stay readable.
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        // Stored before the list, both taken from the handler this parse created.
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        musicMp3List = getXmlContentHandler().getMusicMp3ListForSearch();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
