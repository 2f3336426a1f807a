/*
 * Thin host screen that reads the list type, category, root category and title from its intent and
 * adds one EvraRiaFragment for them into the content frame. It passes "setroot" and 8888 results
 * up to its caller and finishes, and both the back key and onBackPressed close the screen.
 */
package com.caldenor.prisaria

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import app.util.FragmentTransactions
import com.caldenor.prisaria.base.BasePubuActivity
import com.caldenor.prisaria.fragment.category.EvraRia.EvraRiaFragment

class CategorySubActivity : BasePubuActivity() {
    lateinit var contentFrame: FrameLayout

    /**
     * Starts at 1, but onCreate overwrites it with the intent value, which is -1 when the extra is
     * missing.
     */
    var bookListType: Int = 1
    var category: String?
    var rootCategory: String?

    init {
        // Defaults used when the intent has no "category" or "rootCategory" extra: category "1"
        // and an empty root.
        this.category = "1"
        this.rootCategory = ""
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A request-100 result carrying "setroot" is passed up and ends this screen as well.
        // Because of the else-if, resultCode 8888 is handled only when the result is not request
        // 100 with data; 8888 for request 100 with a non-null intent is ignored.
        if (requestCode == 100 && data != null) {
            if (data.hasExtra("setroot")) {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        } else if (resultCode == 8888) {
            setResult(8888)
            finish()
        }
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_sub)
        this.contentFrame = findViewById(R.id.fl_content)
        // This default of -1 differs from the field's initial 1; the fragment receives whichever
        // value applies.
        bookListType = getIntent().getIntExtra("bookListType", -1)
        val categoryExtra: String? = getIntent().getStringExtra("category")
        if (categoryExtra != null) {
            this.category = categoryExtra
        }
        if (getIntent().getStringExtra("rootCategory") != null) {
            this.rootCategory = getIntent().getStringExtra("rootCategory")
        } else {
            rootCategory = ""
        }
        // A missing title becomes the literal "ftitle".
        var title: String? = getIntent().getStringExtra("ftitle")
        if (title == null) {
            title = "ftitle"
        }
        // The fragment tag includes the category, for example "category_1" for the default.
        FragmentTransactions.addFragment(
            R.id.fl_content,
            EvraRiaFragment.newInstance(bookListType, rootCategory!!, this.category!!, title),
            "category_" + this.category,
            this
        )
    }

    /**
     * Back is consumed here and finishes the screen directly, so the default back handling does
     * not run for this key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
