package tv.huan.music.xml.factory;

import android.util.Log;

import java.util.List;

import tv.huan.music.bean.AchievementLevelInfo;
import tv.huan.music.bean.AchievementLevelTask;

/**
 * Parses a user's achievement level info together with that level's task list, without page info.
 */
public class GetUserAchievementMsg extends XmlMsgFactory
{
    private static final String TAG = "GetFavorAchievementMsg";
    
    private AchievementLevelInfo mAchievementLevelInfo;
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
        }
        
        // Runs even when parsing failed, because the exception is caught and only printed; the
        // handler may then be null.
        setServerErrorInfo(getXmlContentHandler().getServerErrorInfo());
        
        // Both values come from one handler pass; either may be null if its section was absent.
        mAchievementLevelInfo = getXmlContentHandler().getAchievementLevelInfo();
        mAchievementLevelTaskList = getXmlContentHandler().getAchievementLevelTaskList();
        
        // Always true; a failed parse shows only as missing data or server error info.
        return true;
    }
}
