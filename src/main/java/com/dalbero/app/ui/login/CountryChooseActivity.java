/*
 * Country-code picker screen. It builds SortModel rows from two parallel string-array resources,
 * one of names and one of dialing codes, and groups each row by the first letter of its pinyin. It
 * sorts the rows, puts five fixed entries tagged "热门" at the head, and shows the list through
 * CountryChooseAdapter. Touching a letter on the side bar scrolls to the first row of that
 * section, found by the adapter's getPositionForSection. Each change in the filter box rebuilds a
 * filtered list and hands it to the adapter. Tapping a row returns the name with its code in
 * parentheses, plus the bare code, to the caller through setResult, then finishes.
 */
package com.dalbero.app.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.torsano.lib.ext.widget.sortlistview.CharacterParser;
import com.torsano.lib.ext.widget.sortlistview.ClearEditText;
import com.torsano.lib.ext.widget.sortlistview.PinyinComparator;
import com.torsano.lib.ext.widget.sortlistview.SideBar;
import com.torsano.lib.ext.widget.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择国家列表
 */
public class CountryChooseActivity extends Activity {

    private TextView backTextView;
    ListView listView;
    private SideBar sideBar;
    private TextView dialogTextView;
    /**
     * Assigned late in initView, after the side-bar listener that uses it is attached, so side-bar
     * and filter callbacks rely on initView having completed.
     */
    CountryChooseAdapter adapter;
    private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    /**
     * Master list: the five fixed entries at indexes 0–4 followed by the sorted resource entries;
     * filterData reads it, and with an empty filter passes this same list to the adapter.
     */
    private List<SortModel> sortModel;

    private PinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countrychoose);
        initView();
    }

    private void initView() {
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogTextView = (TextView) findViewById(R.id.dialog);
        backTextView = (TextView) findViewById(R.id.pub_tv_back);
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (!s.equals("")) {
                    // The '热门' header scrolls to row 0; the lookup below then lands on row 0 as
                    // well, because the fixed '热门' entries sit at the head of the list.
                    if (s.equals("热门")) {
                        listView.setSelection(0);
                    }
                    // Sections are keyed by the first char of sortLetters, so 'F' is passed as its
                    // char code; the adapter returns the first row in that section, or -1 when
                    // none exists, and then the list stays where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }

            }
        });
        listView = (ListView) findViewById(R.id.country_lvcountry);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The incoming intent is reused to carry the result, so the caller gets back its
                // own extras alongside the chosen values.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                // For name 中国 and number +86 this stores "中国(+86)" under "country" and "+86" under
                // "numbers".
                bundle.putString("country", ((SortModel)adapter.getItem(i)).getName() + "(" + ((SortModel)adapter.getItem(i)).getNumber() + ")");
                bundle.putString("numbers",((SortModel)adapter.getItem(i)).getNumber());
                intent.putExtras(bundle);
                // Result code 0 has the same value as RESULT_CANCELED, so a caller must check for
                // the extras to know that a row was chosen.
                setResult(0, intent);
                finish();
            }
        });
        sortModel = loadSortModels(getResources().getStringArray(R.array.countries));
        SortModel model = new SortModel();
        model.setName("斐济");
        model.setNumber("+679");
        model.setSortLetters("F");
        // Index 5 only sets where the entry lands before the sort moves it; the resource array
        // needs at least five entries, or add throws IndexOutOfBoundsException.
        sortModel.add(5,model);

        // Sorting runs before the fixed entries are inserted, so those five stay ahead of the
        // sorted block.
        Collections.sort(sortModel, pinyinComparator);

        SortModel sortModel1 = new SortModel();
        sortModel1.setName("中国");
        sortModel1.setNumber("+86");
        sortModel1.setSortLetters("热门");
        sortModel.add(0,sortModel1);
        SortModel sortModel2 = new SortModel();
        sortModel2.setName("香港");
        sortModel2.setNumber("+852");
        sortModel2.setSortLetters("热门");
        sortModel.add(1,sortModel2);
        SortModel sortModel3  = new SortModel();
        sortModel3.setName("台湾");
        sortModel3.setNumber("+886");
        sortModel3.setSortLetters("热门");
        sortModel.add(2,sortModel3);
        SortModel sortModel4  = new SortModel();
        sortModel4.setName("韩国");
        sortModel4.setNumber("+82");
        sortModel4.setSortLetters("热门");
        sortModel.add(3,sortModel4);
        SortModel sortModel5  = new SortModel();
        sortModel5.setName("日本");
        sortModel5.setNumber("+81");
        sortModel5.setSortLetters("热门");
        sortModel.add(4,sortModel5);
        adapter = new CountryChooseAdapter(this, sortModel);
        listView.setAdapter(adapter);

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key-down finishes without setResult, so the caller receives no extras; the event
        // is consumed and never reaches the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }else{
            return super.dispatchKeyEvent(event);
        }
    }

    private List<SortModel> loadSortModels(String[] country) {
        // Numbers are read by the same index as country names, so both arrays must be in the same
        // order, and numbers must be at least as long.
        String[] numbers=getResources().getStringArray(R.array.numbs);
        List<SortModel> lists= new ArrayList<SortModel>();
        for (int i=0;i<country.length;i++){
            SortModel model = new SortModel();
            model.setName(country[i]);
            model.setNumber(numbers[i]);
            String pinyin = characterParser.getSelling(country[i]);
            // The uppercased first pinyin character picks the section, and anything outside A–Z is
            // filed under '热门'; a name whose pinyin starts with "f" goes under "F". getSelling
            // must return non-empty text, or substring throws.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                model.setSortLetters(sortString.toUpperCase());
            } else {
                model.setSortLetters("热门");
            }
            lists.add(model);
        }
        return  lists;
    }

    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // With no filter text the master list itself is used, so the sort below reorders sortModel
        // in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sortModel;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : sortModel) {
                String name = sortModel.getName();
                // A row is kept if its name contains the text or its pinyin starts with it; both
                // checks are case-sensitive, so typing 香 keeps 香港.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateData(filterDateList);
    }


}
