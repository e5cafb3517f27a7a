/*
 * Parses the XML response in mXMLRspContent and keeps the VersionInfo list from the handler's
 * getVersionList, plus the server error and page info.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.VersionInfo;

public class GetVersionInfoMsg extends XmlMsgFactory
{
    private static final String TAG = "GetBillBoardListMsg";
    
    private List<VersionInfo> verInfo;
    /**
     * Null until ParsingXmlMsg succeeds; a failed parse leaves the earlier list.
     */
    public List<VersionInfo> getVerInfo()
    {
        return verInfo;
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
            // Any exception, from parser setup through the parse itself, is printed and reported
            // as false.
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        verInfo = getXmlContentHandler().getVersionList();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
