package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.VersionInfo;

/**
 * Parses a version info response; the handler returns it as a list of VersionInfo entries.
 */
public class GetVersionInfoMsg extends XmlMsgFactory
{
    private static final String TAG = "GetBillBoardListMsg";
    
    private List<VersionInfo> verInfo;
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
        }
        
        // Reached even after a swallowed parse failure; the handler may be null or partial.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        verInfo = getXmlContentHandler().getVersionList();
        
        // Always true whatever the parse outcome.
        return true;
    }
}
