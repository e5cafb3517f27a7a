/*
 * Parses the XML response in mXMLRspContent and keeps the error info, page info and the PlayerList
 * from the handler's getMvFavorteList.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import tv.huan.music.media.api.PlayerList;

public class GetMvFavorListMsg extends XmlMsgFactory
{
    private static final String TAG = "GetMvFavorListMsg";
    
    private PlayerList mvFavoriteList;
    /**
     * Null until a parse succeeds; each successful parse replaces it with the handler's new list.
     */
    public PlayerList getMvFavoriteList()
    {
        return mvFavoriteList;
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
            // The catch also covers a NullPointerException raised when mXMLRspContent was never
            // set.
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        setServerPageInfo(getXmlContentHandler().getServerPageInfo());
        
        mvFavoriteList = getXmlContentHandler().getMvFavorteList();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
