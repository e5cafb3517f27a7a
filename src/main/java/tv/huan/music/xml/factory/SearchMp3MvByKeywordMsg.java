/*
 * Parses the XML response in mXMLRspContent and keeps the MvAndMp3 list from the handler's
 * getMvMp3ListForSearch, plus error and page info.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.MvAndMp3;

public class SearchMp3MvByKeywordMsg extends XmlMsgFactory
{
    private static final String TAG = "SearchMp3MvByKeywordMsg";
    
    private List<MvAndMp3> mvAndMp3List;
    /**
     * Returns the list from the last successful parse, or null if none has succeeded.
     */
    public List<MvAndMp3> getMvAndMp3List()
    {
    	return mvAndMp3List;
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
            // An exception thrown at any step of CreateXmlParser leaves all fields as they were
            // and yields false.
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        mvAndMp3List = getXmlContentHandler().getMvMp3ListForSearch();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
