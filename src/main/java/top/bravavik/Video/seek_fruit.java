/*
 * Holds one search result's five strings, set once in the constructor and read through getters;
 * the adapter shows grade as the source.
 */
package top.bravavik.Video;

//搜索结果适配器对应参数类
class seek_fruit {
    private String title;
    private String img;
    private String intro;
    private String url;
    private String grade;

    //创建函数设定此当前路径下的值
    seek_fruit(String title, String img, String intro, String url, String grade) {
        this.title = title;
        this.img = img;
        this.intro = intro;
        this.url = url;
        this.grade = grade;
    }
    public String get_title() {
        return title;
    }

    public String get_img() {
        return img;
    }

    public String get_intro() {
        return intro;
    }

    public String get_url() {
        return url;
    }

    public String get_grade() {
        return grade;
    }
}
