/*
 * Shows the chapters of one catalog as a plain indented list. onCreate sets the shared list
 * layout, picks a catalog path through catalogUrl and asks RequestServer for it. Only the success
 * callback writes the book name into the title bar and builds the list, so the screen stays empty
 * until the answer arrives. Subclasses change nothing but catalogUrl.
 */
package com.sybelia.teacher.prim_math.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybelia.teacher.R;
import com.sybelia.teacher.activity.BaseActivity;
import com.sybelia.teacher.api.RequestServer;
import com.sybelia.teacher.prim_math.javabean.catalog.CatalogResult;
import com.sybelia.teacher.prim_math.javabean.catalog.ChapterLevelBean;
import com.sybelia.teacher.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of the teacher's book (extra class "lecture") or workbook ("practice",
 * "practice_analysis"), from the catalog the old API keeps for the teacher.
 */
public class ChapterListActivity extends BaseActivity {
    private TextView top_infotxt;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_list);
        top_infotxt = (TextView) findViewById(R.id.top_infotxt);
        list = (ListView) findViewById(R.id.old_list);
        // Only the exact extra "lecture" gives true and the book catalog; "practice", any other
        // value or a missing extra gives false and the workbook.
        RequestServer.getCatalogData(this, catalogUrl("lecture".equals(getIntent().getStringExtra("class"))), null,
                new RequestServer.Callback() {
                    @Override
                    public void onSuccess(Object object) {
                        CatalogResult catalog = (CatalogResult) object;
                        top_infotxt.setText(catalog.getBook_name());
                        List<String> names = new ArrayList<>();
                        for (ChapterLevelBean chapter : catalog.getData()) {
                            // Chapters at level "2" get four leading spaces so they sit under the
                            // rows above them. For example, level "1" "Numbers" and level "2"
                            // "Counting" show as "Numbers" and "    Counting". Any other level, ""
                            // included, stays flush.
                            names.add("2".equals(chapter.getLevel()) ? "    " + chapter.getName() : chapter.getName());
                        }
                        list.setAdapter(new ArrayAdapter<>(ChapterListActivity.this, android.R.layout.simple_list_item_1, names));
                    }

                    // A failed request leaves the title and the list as the layout set them.
                    @Override
                    public void onFail(Object object) {
                    }
                }, true, true, false);
    }

    /** The book's catalog path, or the workbook's. */
    protected String catalogUrl(boolean lecture) {
        // MidChapterListActivity overrides this with the math2 paths.
        return lecture ? Constant.getCatalogInterf : Constant.getWorkBookCatalogInterf;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.top_btnback) {
            finish();
        }
    }
}
