package com.symerio.musicbox.ui;

/**
 * Same-package base of RegisterFragment, UploadFragment and RecordFragment. Its subclasses name
 * the texts, text ids and clickable ids of the panda base differently: getMenuTitles/getOptionNames,
 * getMenuIds/getOptionIds and getButtonIds. Each name leads on to the panda one.
 */
public abstract class BaseFragment extends TitledFragment {

	public CharSequence[] getMenuTitles() {
		return null;
	}

	public int[] getMenuIds() {
		return null;
	}

	public int[] getButtonIds() {
		return null;
	}

	public CharSequence[] getOptionNames() {
		return getMenuTitles();
	}

	public int[] getOptionIds() {
		return getMenuIds();
	}

	@Override
	public CharSequence[] getTexts() {
		return getOptionNames();
	}

	@Override
	public int[] getTextIds() {
		return getOptionIds();
	}

	@Override
	public int[] getClickableIds() {
		return getButtonIds();
	}
}
