/*
 * Keeps a browsing history of FootprintVo entries as one JSON array string, stored in DataStore
 * under a single key. addFootprint and removeFootprint each read the whole list, parse it with
 * Gson, change it and write it back. Both are synchronized on the class, so their
 * read-modify-write cycles do not interleave. addFootprint keeps entries newest first, unique by
 * roomTypeNo and capped at 100. getFootprintVoList parses the same string for readers, and
 * deleteAllFootprints overwrites it with an empty string, which every reader here treats as no
 * history.
 */
package com.Nornetec.utils;

import android.content.Context;
import android.text.TextUtils;

import com.Nornetec.dataStore.DataStore;
import com.Nornetec.model.vo.FootprintVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览足迹
 */
public class FootprintTools {
    private static final String TAG_FOOTPRINT = "tag_footprint";//浏览足迹的key


    /**
     * An existing entry with the same roomTypeNo is moved to the front rather than duplicated. A
     * null vo is ignored.
     */
    public synchronized static void addFootprint(Context context, FootprintVo vo) {
        if (vo == null)
            return;
        String valueStr = DataStore.getInstance(context).getStringData(TAG_FOOTPRINT);
        Gson gson = new Gson();
        List<FootprintVo> vos = null;
        if (TextUtils.isEmpty(valueStr)) {
            vos = new ArrayList<>();
        } else {
            // Unparseable JSON is logged and treated as an empty history, so the next save
            // replaces it.
            try {
                vos = gson.fromJson(valueStr, new TypeToken<List<FootprintVo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (vos == null) {
            vos = new ArrayList<>();
        }
        FootprintVo fVo = null;
        for (FootprintVo footprintVo : vos) {
            if (footprintVo.roomTypeNo.equals(vo.roomTypeNo)) {
                fVo = footprintVo;
                break;
            }
        }
        if (fVo != null) {
            vos.remove(fVo);
        }
        vos.add(0, vo);
        // The list never exceeds 100 after a save. With 100 stored, inserting at 0 gives 101, and
        // removing index 100 drops the oldest entry.
        if(vos.size()>100){
            vos.remove(100);
        }
        try {
            valueStr = gson.toJson(vos);
            DataStore.getInstance(context).saveStringData(TAG_FOOTPRINT, valueStr);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nothing is written when roomTypeNo is empty or no history is stored. If no entry matches,
     * the unchanged list is saved back.
     */
    public synchronized static void removeFootprint(Context context, String roomTypeNo) {
        if (TextUtils.isEmpty(roomTypeNo))
            return;
        String valueStr = DataStore.getInstance(context).getStringData(TAG_FOOTPRINT);
        Gson gson = new Gson();
        List<FootprintVo> vos = null;
        if (!TextUtils.isEmpty(valueStr)) {
            try {
                vos = gson.fromJson(valueStr, new TypeToken<List<FootprintVo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (vos == null || vos.size() == 0)
            return;
        FootprintVo fVo = null;
        for (FootprintVo footprintVo : vos) {
            if (footprintVo.roomTypeNo.equals(roomTypeNo)) {
                fVo = footprintVo;
                break;
            }
        }
        if (fVo != null) {
            vos.remove(fVo);
        }
        try {
            valueStr = gson.toJson(vos);
            DataStore.getInstance(context).saveStringData(TAG_FOOTPRINT, valueStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null, not an empty list, when nothing is stored or the JSON cannot be parsed, so
     * callers must check for null.
     */
    public static List<FootprintVo> getFootprintVoList(Context context) {
        String valueStr = DataStore.getInstance(context).getStringData(TAG_FOOTPRINT);
        List<FootprintVo> vos = null;
        if (!TextUtils.isEmpty(valueStr)) {
            try {
                Gson gson = new Gson();
                vos = gson.fromJson(valueStr, new TypeToken<List<FootprintVo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vos;
    }

    /**
     * Clears the history by storing an empty string, which the other methods read as no history.
     */
    public static void deleteAllFootprints(Context context) {
        DataStore.getInstance(context).saveStringData(TAG_FOOTPRINT, "");
    }
}
