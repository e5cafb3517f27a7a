/*
 * Parses the XML response in mXMLRspContent and keeps the Singer list from the handler's
 * getSingerListForSearch, plus error and page info.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.Singer;

public class SearchMp3SingerByKeywordMsg extends XmlMsgFactory
{
    private static final String TAG = "GetBillBoardListMsg";
    
    private List<Singer> mSingerList;
    /**
     * Null until ParsingXmlMsg succeeds; not cleared when a later parse fails.
     */
    public List<Singer> getSingerList()
    {
        return mSingerList;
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
            // Only the wrapped message reaches here; the underlying cause was already printed and
            // logged inside CreateXmlParser before being rethrown.
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        mSingerList = getXmlContentHandler().getSingerListForSearch();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
