package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.InterestingBillBoard;

/**
 * Parses a paged billboard list response into InterestingBillBoard items plus error and page info.
 */
public class GetBillBoardListMsg extends XmlMsgFactory
{
    private static final String TAG = "GetBillBoardListMsg";
    
    private List<InterestingBillBoard> billboardList;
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
        }
        
        // Runs even when parsing failed, because the exception is caught and only printed; the
        // handler may then be null or partly filled.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        billboardList = getXmlContentHandler().getBillboardList();
        
        // Always true regardless of parse outcome.
        return true;
    }
}
