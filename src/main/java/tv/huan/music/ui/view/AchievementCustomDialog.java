/*
 * Fills a dialog with one achievement: the type colour, the medal for the level, the name with its
 * level name and the introduction. It then shows either the max-level note or the next level name
 * with a checklist of tasks. setdata can be called again on the same dialog because the task list
 * is cleared before it is rebuilt; the close button only dismisses.
 */
package tv.huan.music.ui.view;

import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.huan.music.R;
import tv.huan.music.bean.AchievementLevelInfo;
import tv.huan.music.bean.AchievementLevelTask;

/**
 * 成就详情对话框: the medal of the current level, name and introduction on the type colour, then
 * either the max-level text or the next level and the tasks still to do.
 */
public class AchievementCustomDialog extends Dialog {

	// Medal per level index, in the order of FavorAchievementActivity.AchieMedalArray.
	private int[] medalArray = { R.drawable.windows_medal_none, R.drawable.windows_medal_iron,
			R.drawable.windows_medal_copper, R.drawable.windows_medal_silver,
			R.drawable.windows_medal_gold };

	/**
	 * Layout and close listener are set here, so setdata can find every view right after
	 * construction.
	 */
	public AchievementCustomDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.custom_dialog);
		findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * @param typeBgColor
	 *            colour resource of the achievement type (R.color.color_achi1..4)
	 */
	public void setdata(int typeBgColor, AchievementLevelInfo info, List<AchievementLevelTask> tasks) {
		// The level string picks the medal: null means index 0, and the parsed value must lie in 0
		// to 4 to fit medalArray.
		findViewById(R.id.tobaria).setBackgroundResource(typeBgColor);
		((ImageView) findViewById(R.id.medal_image)).setImageResource(medalArray[Integer
				.parseInt(info.getLevel() == null ? "0" : info.getLevel())]);
		((TextView) findViewById(R.id.achievement_name)).setText(info.getName() + "  "
				+ info.getLevelName());
		((TextView) findViewById(R.id.achievement_introduction)).setText(info.getIntroduction());

		// Any value other than "true" in any case counts as not maxed, so the next-level panels
		// show and the max text hides.
		boolean maxLevel = "true".equalsIgnoreCase(info.getMaxLevelFlag());
		findViewById(R.id.max_level_txt).setVisibility(maxLevel ? View.VISIBLE : View.GONE);
		findViewById(R.id.midleft).setVisibility(maxLevel ? View.GONE : View.VISIBLE);
		findViewById(R.id.midright).setVisibility(maxLevel ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.next_lv_name)).setText(info.getNextLevelName());

		LinearLayout needToDo = (LinearLayout) findViewById(R.id.need_to_do);
		// Cleared so a second call doesn't keep the tasks of the first.
		needToDo.removeAllViews();
		if (tasks != null) {
			for (AchievementLevelTask task : tasks) {
				TextView taskView = new TextView(getContext());
				taskView.setText(task.getDescription());
				// Each task gets a done or undone icon on its left; "true" in any case means done.
				taskView.setCompoundDrawablesWithIntrinsicBounds(
						"true".equalsIgnoreCase(task.getComplete()) ? R.drawable.windows_mission_done
								: R.drawable.windows_mission_undone, 0, 0, 0);
				needToDo.addView(taskView);
			}
		}
	}
}
