package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.model.provider.ISearchResult;

import java.util.ArrayList;
import java.util.List;

public class NativeQueryCmd extends Cmd {
	@Override
	public String getId() {
		return "NativeQueryCmd";
	}

	private String mKeyword;
	private boolean mFullMatch;
	private boolean mIsDelayed;
	private int mSearchOption;
	private ArrayList<ISearchResult> mResult = new ArrayList<ISearchResult>();

	public List<ISearchResult> getResult() {
		return mResult;
	}

	/**
	 * The last argument is the list the query runs in (-1 for the current scope); the engine takes
	 * the search option as its list id.
	 */
	public NativeQueryCmd(String keyword, boolean fullMatch, boolean isDelayed, int searchOption, int listId) {
		mKeyword = keyword;
		mFullMatch = fullMatch;
		mIsDelayed = isDelayed;
		mSearchOption = searchOption;
	}

	@Override
	public void execute() {
		TEngine.nativeQuery(mKeyword, mFullMatch, mIsDelayed, mSearchOption, mResult);
	}
}
