package com.dralelia;

import com.dralelia.filter.Filter;
import com.dralelia.filter.category.FilterCategory;
import com.dralelia.history.HistoryEntry;
import com.dralelia.storage.ColorMath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the editor keeps across recreation: gallery category and selection, painting, the
 * history, the saved filter settings and what the save service needs.
 */
public class EditorState implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String STATE_KEY = "editor state";

	/**
	 * The painting marker: draw mode, radius and opacity.
	 */
	public static class ModeState implements Serializable {
		private static final long serialVersionUID = 1L;
		private int modeIndex;
		private int radius;
		private int opacity = 255;

		public int getModeIndex() {
			return modeIndex;
		}

		public void setModeIndex(int modeIndex) {
			this.modeIndex = modeIndex;
		}

		public int getRadius() {
			return radius;
		}

		public void setRadius(int radius) {
			this.radius = radius;
		}

		public int getOpacity() {
			return opacity;
		}

		public void setOpacity(int opacity) {
			this.opacity = opacity;
		}
	}

	private final long sessionId = System.currentTimeMillis();
	private final SaveData saveData = new SaveData();
	private final ModeState modeState = new ModeState();
	private List<HistoryEntry> historyEntries = new ArrayList<HistoryEntry>();
	private final HashMap<FilterCategory, Integer> categoryPositions = new HashMap<FilterCategory, Integer>();
	private final HashMap<Integer, Filter> filterSettings = new HashMap<Integer, Filter>();
	private FilterCategory category = FilterCategory.fromPosition(0);
	/**
	 * Index into the factory's filters of the filter being edited; 0 is none.
	 */
	private int selectedFilter;
	private boolean paintingMode;
	private boolean galleryHidden;

	public EditorState(EditorActivity activity) {
		modeState.setRadius((int) ColorMath.dpToPx(12, activity));
	}

	public ModeState getModeState() {
		return modeState;
	}

	public void setFilterIndex(int index) {
		selectedFilter = index;
	}

	public int getSelectedFilter() {
		return selectedFilter;
	}

	/**
	 * True while a filter is being edited.
	 */
	public boolean isActive() {
		return selectedFilter != 0;
	}

	public List<HistoryEntry> getHistoryEntries() {
		return historyEntries;
	}

	public void setHistoryEntries(List historyEntries) {
		this.historyEntries = historyEntries;
	}

	public long getSessionId() {
		return sessionId;
	}

	public SaveData getSaveData() {
		return saveData;
	}

	public FilterCategory getCategory() {
		return category;
	}

	/**
	 * The new category shows the filter it showed last.
	 */
	public void setCategory(FilterCategory category) {
		this.category = category;
		Integer position = categoryPositions.get(category);
		selectedFilter = position == null ? 0 : position;
	}

	public Map<FilterCategory, Integer> getCategoryPositions() {
		return categoryPositions;
	}

	public boolean isPaintingMode() {
		return paintingMode;
	}

	public void setPaintingMode(boolean paintingMode) {
		this.paintingMode = paintingMode;
	}

	public void setGalleryHidden(boolean galleryHidden) {
		this.galleryHidden = galleryHidden;
	}

	/**
	 * Filter settings saved with the state, by filter index.
	 */
	public Map<Integer, Filter> getFilterSettings() {
		return filterSettings;
	}
}
