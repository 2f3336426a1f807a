/*
 * Lazily created singleton holding the category map, from which getCategoryPath builds a
 * slash-separated name path from the top category down to a given id.
 */
package app.util;

import com.caldenor.network.beans.sub.CategoryListDetail;

import java.util.Map;

public class CategoryManager {

    public static CategoryManager instance;

    public Map<String, CategoryListDetail> categories;

    public static CategoryManager getInstance() {
        if (instance == null) {
            instance = new CategoryManager();
        }
        return instance;
    }

    /**
     * Finds the entry by id with a linear scan and recurses on its parent, so a child "Sci/Fi"
     * under "Fiction" gives "Fiction/Sci+Fi"; a null map or unknown id gives "".
     */
    public String getCategoryPath(String id) {
        if (categories != null){
            for (Map.Entry<String, CategoryListDetail> mapElement : categories.entrySet()) {
                if (mapElement.getValue().getId() != null && mapElement.getValue().getId().equals(id)) {
                    String tempCatStr = mapElement.getValue().getName();
                    if (tempCatStr.contains("/")) tempCatStr = tempCatStr.replace("/", "+");
                    if (mapElement.getValue().getParent() != null )
                        return getCategoryPath(mapElement.getValue().getParent()) + "/" + tempCatStr;
                    else
                        return tempCatStr;
                }
            }
        }
        return "";
    }

}
