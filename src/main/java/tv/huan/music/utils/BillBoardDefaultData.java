package tv.huan.music.utils;

import java.util.ArrayList;
import java.util.List;

import tv.huan.music.R;
import tv.huan.music.bean.InterestingBillBoard;

/**
 * Placeholder billboard tiles, shown where the server gives fewer boards than the grid holds.
 * A placeholder has an empty id, the default music image and a full "#RRGGBB" colour.
 */
public class BillBoardDefaultData {

	/**
	 * Six colours give six placeholder tiles, one per colour, in this order.
	 */
	private static final String[] DEFAULT_COLORS = { "#3F6FB5", "#B5523F", "#4F9A45", "#8A4FA8",
			"#C08A2E", "#2E9AA0" };

	private final List<InterestingBillBoard> billBoardList = new ArrayList<InterestingBillBoard>();

	public BillBoardDefaultData() {
		for (String color : DEFAULT_COLORS) {
			InterestingBillBoard board = new InterestingBillBoard();
			// The empty id is what marks a tile as a placeholder rather than a board from the
			// server.
			board.setId("");
			board.setName("");
			board.setDufaultImageId(R.drawable.default_icon_music);
			board.setDufaultColor(color);
			billBoardList.add(board);
		}
	}

	/** The placeholder tiles, in a fixed order. */
	public List<InterestingBillBoard> getBillBoardList() {
		// This is the live list, not a copy, so a caller's changes show to every later caller.
		return billBoardList;
	}
}
