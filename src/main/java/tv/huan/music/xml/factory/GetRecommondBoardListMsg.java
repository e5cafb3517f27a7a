/*
 * Parses the XML response in mXMLRspContent and keeps the RecommondBoard list, server error info
 * and page info collected by the content handler.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.RecommondBoard;

public class GetRecommondBoardListMsg extends XmlMsgFactory
{
    private static final String TAG = "GetRecommondBoardListMsg";
    
    private List<RecommondBoard> recommondBoardList;
    /**
     * Null before the first successful ParsingXmlMsg; a failed parse keeps the previous list.
     */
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
            // Any exception from CreateXmlParser, such as one from text that is not well-formed
            // XML, becomes false here.
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        recommondBoardList = getXmlContentHandler().getRecommondBoardList();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
