package com.android.dazhihui.classic.view;

import android.os.Bundle;

/**
 * 业绩预测: a stock is chosen like in the search (own stocks, recent, code or pinyin); its row
 * opens the forecast detail (CsyExpectedDetailScreen, which loads mgsy.json and detail.json).
 */
public class CsyExpectedScreen extends SearchStockWarnScreen {

	@Override
	void openStock(int position) {
		Bundle b = new Bundle();
		b.putString("code", codes.get(position));
		b.putString("name", names.get(position));
		startScreenWithBundle(CsyExpectedDetailScreen.class, b);
	}
}
