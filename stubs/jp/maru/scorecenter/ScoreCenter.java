/*
 * Stand-in for the maru ScoreCenter SDK (online leaderboards), which is not rebuilt here: it keeps
 * the posted scores in memory and records which board was asked for.
 */
package jp.maru.scorecenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreCenter {
    private static final ScoreCenter INSTANCE = new ScoreCenter();
    private final Map<String, List<String>> scores = new HashMap<String, List<String>>();
    private String shownBoard;

    public static ScoreCenter getInstance() {
        return INSTANCE;
    }

    public void postScore(String board, String score) {
        if (!scores.containsKey(board)) {
            scores.put(board, new ArrayList<String>());
        }
        scores.get(board).add(score);
    }

    public void show(String board) {
        shownBoard = board;
    }

    /** The scores posted to the board, oldest first. */
    public List<String> scores(String board) {
        return scores.containsKey(board) ? scores.get(board) : new ArrayList<String>();
    }

    /** The board that show() was last asked for. */
    public String shownBoard() {
        return shownBoard;
    }
}
