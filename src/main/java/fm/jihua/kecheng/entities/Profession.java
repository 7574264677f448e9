package fm.jihua.kecheng.entities;

/**
 * A major of assets/major.json, stored in the PROFESSION table. firstPy is the first letter of
 * the pinyin and groups the list under A-Z headers.
 */
public class Profession {
    public Long id;
    public String name;
    public String pinyin;
    public String py;
    public String firstPy;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstPy() {
        return firstPy;
    }

    public void setFirstPy(String firstPy) {
        this.firstPy = firstPy;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPy(String py) {
        this.py = py;
    }
}
