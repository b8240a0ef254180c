/*
 * Searches the video table for rows whose title contains the given text and returns them as a JSON
 * array of objects keyed by the five column names. The connection address comes from a system
 * property with a built-in default, and each call to get opens and closes its own connection and
 * statement.
 */
package top.bravavik.Video.PBK;

import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
搜索本站数据库：标题包含关键字的影片，每行为 {title, intro, img, url, grade}
数据库地址由系统属性 db_seek.url 设置，表结构见 db_seek.sql
 */
public class db_seek {
    private static final String[] COLUMNS = {"title", "intro", "img", "url", "grade"};
    private String text;

    public db_seek(String text) {
        this.text = text;
    }

    //查询，空值字段不放入结果；出错时返回已取得的结果
    public JSONArray get() {
        JSONArray array = new JSONArray();
        String url = System.getProperty("db_seek.url", "jdbc:mariadb://video.site.example:3306/video");
        try (Connection connection = DriverManager.getConnection(url);
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT title, intro, img, url, grade FROM video WHERE title LIKE ?")) {
            // The text is bound as a parameter and wrapped in % wildcards, so a text of one
            // character matches every title containing it, and an empty text matches every row.
            statement.setString(1, "%" + text + "%");
            ResultSet result = statement.executeQuery();
            while (result.next()) {
                JSONObject object = new JSONObject();
                for (String column : COLUMNS) {
                    object.put(column, result.getString(column));
                }
                array.put(object);
            }
        } catch (SQLException | JSONException e) {
            Log.d("数据库查询失败", e.toString());
        }
        return array;
    }
}
