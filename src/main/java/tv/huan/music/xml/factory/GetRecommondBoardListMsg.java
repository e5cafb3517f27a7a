package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.RecommondBoard;

/**
 * Parses a paged recommend-board list response into RecommondBoard items.
 */
public class GetRecommondBoardListMsg extends XmlMsgFactory
{
    private static final String TAG = "GetRecommondBoardListMsg";
    
    private List<RecommondBoard> recommondBoardList;
    public List<RecommondBoard> getRecommondBoardList()
    {
        return recommondBoardList;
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
        
        // Runs even after a swallowed parse failure; the handler may be null or partly filled.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        recommondBoardList = getXmlContentHandler().getRecommondBoardList();
        
        // Always true; success must be judged from the server error info.
        return true;
    }
}
