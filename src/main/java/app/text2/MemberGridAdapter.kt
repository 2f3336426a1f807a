/*
 * Builds member-center grid cells from two parallel lists, titles and icons, taken from the pair
 * at the same index. A title value of 1 or 2 fills a fixed name into one shared string template,
 * and any other value is used directly as a string resource id.
 */
package app.text2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.caldenor.apt.priviren.R

class MemberGridAdapter(
    var context: Context,
    pair: Pair<ArrayList<Int>, ArrayList<Int>>
) : BaseAdapter() {
    /**
     * Must be at least as long as titles, since getView reads icons at the same position.
     */
    var titles: ArrayList<Int>
    var icons:ArrayList<Int>

    init{
        titles = pair.first
        icons = pair.second
    }

    override fun getCount(): Int {
        return this.titles.size
    }

    override fun getItem(position: Int): Any {
        // The title value is returned, which is either a special code or a string resource id.
        return this.titles[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, _convertView: View?, parent: ViewGroup?): View {

        var convertView = _convertView
        if(convertView == null) {
            convertView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.member_center_grid_layout, null)
        }

        val titleView = convertView.findViewById<View>(com.example.pubushow.R.id.tvTitle) as TextView
        val iconView = convertView.findViewById<View>(R.id.ivIcon) as ImageView

        // For example, titles[0] = 1 formats the template with the first fixed name, while a
        // resource id shows that string.
        val memberMenu = titles[position]
        when(memberMenu){
            1 ->
                titleView.text = String.format(
                    context.resources.getString(com.caldenor.library.R.string.myUnSubscribeAlertTitle2),
                    "Digi"
                )
            2 ->
                titleView.text = String.format(
                    context.resources.getString(com.caldenor.library.R.string.myUnSubscribeAlertTitle2),
                    "U mobile"
                )
            else -> {
                titleView.text = context.resources
                    .getText(memberMenu)

            }
        }

        val iconResource = icons[position]
        iconView.setImageResource(iconResource)

        return convertView
    }
}
