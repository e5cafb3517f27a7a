/*
 * Parses the XML response in mXMLRspContent and keeps the MusicStyle list, server error info and
 * page info that the content handler gathered during the parse.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.MusicStyle;

public class GetMusicStyleListMsg extends XmlMsgFactory
{
    private static final String TAG = "GetMusicStyleListMsg";
    
    private List<MusicStyle> musicStyleList;
    public List<MusicStyle> getMusicStyleList()
    {
        return musicStyleList;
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
            // Returns false on any parse exception, before any of these fields are written.
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        // Page info is stored after the error info, both read from the same handler instance the
        // parse just created.
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        musicStyleList = getXmlContentHandler().getMusicStyleList();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
