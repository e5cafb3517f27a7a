/*
 * Parses the XML response in mXMLRspContent and keeps two results from the content handler: an
 * AchievementLevelInfo and a list of AchievementLevelTask items. Only the server error info is
 * recorded; page info is not set here.
 */
package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.AchievementLevelInfo;
import tv.huan.music.bean.AchievementLevelTask;

public class GetUserAchievementMsg extends XmlMsgFactory
{
    private static final String TAG = "GetFavorAchievementMsg";
    
    private AchievementLevelInfo mAchievementLevelInfo;
    /**
     * Both result fields are assigned together after a successful parse and hold null before one.
     */
    private List<AchievementLevelTask> mAchievementLevelTaskList;
    
    public List<AchievementLevelTask> getAchievementLevelTaskList()
    {
    	return mAchievementLevelTaskList;
    }

    public AchievementLevelInfo getAchievementLevelInfo()
    {
        return mAchievementLevelInfo;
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
            // Returns false before either result is read from the handler.
            return false;
        }
        
        // Reached only when the parse above succeeded.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        
        mAchievementLevelInfo = getXmlContentHandler().getAchievementLevelInfo();
        // Read right after the level info from the same handler, so both come from the same
        // response.
        mAchievementLevelTaskList = getXmlContentHandler().getAchievementLevelTaskList();
        
        // True once parsed; a server-side error is in the server error info.
        return true;
    }
}
