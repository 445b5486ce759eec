package com.obnorel.android.api.response;

import com.obnorel.android.api.ResultClient;
import com.obnorel.android.model.Area;

import java.util.ArrayList;

/**
 * 获取城市
 */
public class GetAreasResultResponse extends ResultClient<ArrayList<Area>> {
}
