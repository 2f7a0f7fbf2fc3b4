/*
 * Edits the user's lifestyle habits (smoking, drinking, diet and work type), all held in one
 * shared LivingInfo instance. onCreate builds the option lists, fills the four text views from the
 * current LivingInfo and then requests the stored record; setData swaps in the fetched record and
 * refreshes the views when the fetch succeeds. Picker dialogs opened from onClick write choices
 * back to the same instance, and finish() posts it to the save endpoint, so each call to finish(),
 * including the left title button, sends the values. initData reads the drink, diet and job values
 * as 1-based positions in their option lists.
 */
package com.drasara.fatbird.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasara.fatbird.Constants;
import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;
import com.drasara.fatbird.dialog.DrinkDialog;
import com.drasara.fatbird.dialog.SmokDialog;
import com.drasara.fatbird.entity.LivingInfo;
import com.drasara.frame.net.ResultData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
* 类描述： 生活习惯里面
*/ 
public class LivingInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The ids come from a reused layout: smoking is shown in nameText, drinking in sexText, diet
     * in birthText and work in heightText.
     */
    private TextView  smokeText, drinkText,foodText,workText;

    /**
     * Request codes checked in onActivityResult, one per habit; each matching reply's "obj" extra
     * is copied into that habit's text view.
     */
    public static int requestSomke = 101;
    public static int requestDrink = 102;
    public static int requestFood = 103;
    public static int requestWork = 104;
    /**
     * Option labels filled by init(); their order decides which stored value maps to which label,
     * e.g. isDrink 2 shows the second drink entry.
     */
    List<String> listDrink = new ArrayList<>();
    List<String> listFood = new ArrayList<>();
    List<String> listWork = new ArrayList<>();
    /**
     * Shared record: it starts as a fresh LivingInfo, is replaced by the fetched one, is changed
     * by the pickers and is what save() sends.
     */
    LivingInfo livingInfo = new LivingInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livinginfo_activity);
        initView();
        // init must run before initData, because initData indexes into the option lists that init
        // fills.
        init();
        setTitle(R.drawable.return_icon, -1, R.string.shxg, -1, -1, -1, -1, -1);
        initData();
        // The fetch is asynchronous; when a successful reply arrives, setData calls initData again
        // with the fetched values.
        request();
    }

    private void initView() {
        smokeText = (TextView) findViewById(R.id.nameText);

        drinkText = (TextView) findViewById(R.id.sexText);
        foodText = (TextView) findViewById(R.id.birthText);
        workText = (TextView) findViewById(R.id.heightText);
    }

    private void init() {

        listDrink.add(getString(R.string.meitian));
        listDrink.add(getString(R.string.jingchang));
        listDrink.add(getString(R.string.ouer));
        listDrink.add(getString(R.string.congbu));

        listFood.add(getString(R.string.shiyan));
        listFood.add(getString(R.string.shiyou));
        listFood.add(getString(R.string.sushi));
        listFood.add(getString(R.string.xts));
        listFood.add(getString(R.string.qdjh));

        listWork.add(getString(R.string.jiuzuo));
        listWork.add(getString(R.string.jiuzhan));
        listWork.add(getString(R.string.ztlgz));
        listWork.add(getString(R.string.qita_living));

    }

    private void request() {
        request(Constants.UrlPost.URL_GET_LIVINGINFO, LivingInfo.class, null, true);
    }

    /**
     * Each habit value is sent as a string built by concatenation, e.g. isDrink 3 becomes "3".
     */
    private void save() {
        HashMap<String, String> map = new HashMap<>();
        map.put("isDrink", "" + livingInfo.getIsDrink());
        map.put("isSmoke", "" + livingInfo.getIsSmoke());
        map.put("diet", "" + livingInfo.getDiet());
        map.put("jobType", "" + livingInfo.getJobType());
        request(Constants.UrlPost.URL_SAVE_LIVINGINFO, LivingInfo.class, map, true);
    }

    @Override
    public void setData(ResultData resultData) {
        // Only a successful fetch (recode 1) changes state; a reply from the save endpoint is
        // received but nothing is done with it.
        if (resultData.getUrl().equals(Constants.UrlPost.URL_GET_LIVINGINFO)) {
            if (resultData.getRecode() == 1) {
                livingInfo = (LivingInfo) resultData.getResult();
                initData();
            } else {
                resultData.getRecode();
            }
        } else if (resultData.getUrl().equals(Constants.UrlPost.URL_SAVE_LIVINGINFO)) {
        }
    }

    @Override
    public void setDataCatch(ResultData resultData) {
        // Cached replies get the same handling as network replies.
        setData(resultData);
    }

    private void initData() {

        // Smoking shows "no" only for 0; every other value shows "yes".
        smokeText.setText(livingInfo.getIsSmoke() == 0 ? R.string.fou : R.string.shi);

        // Stored values are 1-based: getIsDrink() returning 1 selects listDrink index 0.
        drinkText.setText(listDrink.get(livingInfo.getIsDrink() - 1));
        workText.setText((listWork.get(livingInfo.getJobType() - 1)));
        foodText.setText((listFood.get(livingInfo.getDiet() - 1)));

    }

    @Override
    protected void onLeftBtnOnClick(View view) {
        finish();
    }

    @Override
    public void finish() {
        // Saving sits in finish(), so the left title button, which calls finish(), also sends the
        // edits before the screen closes.
        save();
            showText(R.string.zzbc);
        super.finish();
    }

    @Override
    protected void onRightBtnOnClick(View view) {
        super.onRightBtnOnClick(view);
        startActivity(new Intent(mContext, MainActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex:
                // Each list picker gets its option list and the label for the current stored
                // value, and its callback updates both the text view and livingInfo.
                DrinkDialog drinkDialog = new DrinkDialog(mContext, new DrinkDialog.OnCompleListener() {
                    @Override
                    public void onComple(int index, String text) {
                        drinkText.setText(text);
                        livingInfo.setIsDrink(index - 1);
                    }
                }, listDrink, listDrink.get(livingInfo.getIsDrink() - 1));
                drinkDialog.show();
                break;
            case R.id.name:
                // The smoke picker works on the raw 0 or non-0 value instead of a list label.
                SmokDialog smokDialog = new SmokDialog(mContext, new SmokDialog.OnCompleListener() {
                    @Override
                    public void onComple(int index) {
                        smokeText.setText(index == 0 ? getString(R.string.fou) : getString(R.string.shi));
                        livingInfo.setIsSmoke(index);
                    }
                }, livingInfo.getIsSmoke());
                smokDialog.show();
                break;
            case R.id.birthday:
                DrinkDialog birthDialog = new DrinkDialog(mContext, new DrinkDialog.OnCompleListener() {
                    @Override
                    public void onComple(int index, String text) {
                        foodText.setText(text);
                        livingInfo.setDiet(index - 1);
                    }
                }, listFood, listFood.get(livingInfo.getDiet() - 1));
                birthDialog.show();
                break;
            case R.id.height:
                DrinkDialog heightDialog = new DrinkDialog(mContext, new DrinkDialog.OnCompleListener() {
                    @Override
                    public void onComple(int index, String text) {
                        workText.setText(text);
                        livingInfo.setJobType(index - 1);
                    }
                }, listWork, listWork.get(livingInfo.getJobType() - 1));
                heightDialog.show();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply counts only with RESULT_OK; a cancelled reply leaves the text as it was.
        if (requestCode == requestSomke && resultCode == Activity.RESULT_OK) {
            String s = data.getStringExtra("obj");
            smokeText.setText(s);
        }else if (requestCode == requestDrink && resultCode == Activity.RESULT_OK) {
            String s = data.getStringExtra("obj");
            drinkText.setText(s);
        }else if (requestCode == requestFood && resultCode == Activity.RESULT_OK) {
            String s = data.getStringExtra("obj");
            foodText.setText(s);
        }else if (requestCode == requestWork && resultCode == Activity.RESULT_OK) {
            String s = data.getStringExtra("obj");
            workText.setText(s);
        }

    }
}
