/*
 * Parses the XML response in mXMLRspContent through the shared SAX parse in XmlMsgFactory, then
 * copies the error info, page info and billboard list gathered by the content handler into this
 * object.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.InterestingBillBoard;

public class GetBillBoardListMsg extends XmlMsgFactory
{
    private static final String TAG = "GetBillBoardListMsg";
    
    private List<InterestingBillBoard> billboardList;
    /**
     * Null until ParsingXmlMsg completes a parse; a later failed parse keeps the earlier list.
     */
    public List<InterestingBillBoard> getBillboardList()
    {
        return billboardList;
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
            // Any exception from the parse, such as one for unset response text, is turned into
            // false here.
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        billboardList = getXmlContentHandler().getBillboardList();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
