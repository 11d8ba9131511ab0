/*
 * Parses a fixed table of provinces and their cities into two parallel arrays and shows them on
 * two NumberPickers whose values are array indexes. Picking a province swaps the city wheel's
 * labels to that province's list and moves the wheel to its first city. getRegion joins the two
 * chosen names with a space.
 */
package com.velvavio.babylisten.customview.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 地区选择: a province wheel and a wheel of that province's cities. getRegion() gives
 * "province city", for example "广东 广州".
 */
public class RegionView extends LinearLayout implements NumberPicker.OnValueChangeListener {

    /**
     * Entries are separated by ';', and each has the form 'province:city,city,...'. Every entry
     * needs one ':' followed by at least one city, or the constructor's parsing throws.
     */
    private static final String REGIONS = "北京:东城,西城,朝阳,海淀,丰台;上海:黄浦,徐汇,浦东,静安;"
            + "天津:和平,河西,南开;重庆:渝中,江北,沙坪坝;河北:石家庄,唐山,保定,邯郸;山西:太原,大同,运城;"
            + "内蒙古:呼和浩特,包头,赤峰;辽宁:沈阳,大连,鞍山;吉林:长春,吉林,延边;黑龙江:哈尔滨,齐齐哈尔,大庆;"
            + "江苏:南京,苏州,无锡,常州,南通;浙江:杭州,宁波,温州,绍兴,嘉兴;安徽:合肥,芜湖,蚌埠;"
            + "福建:福州,厦门,泉州;江西:南昌,赣州,九江;山东:济南,青岛,烟台,潍坊;河南:郑州,洛阳,开封;"
            + "湖北:武汉,宜昌,襄阳;湖南:长沙,株洲,岳阳;广东:广州,深圳,珠海,佛山,东莞;广西:南宁,桂林,柳州;"
            + "海南:海口,三亚;四川:成都,绵阳,乐山;贵州:贵阳,遵义;云南:昆明,大理,丽江;西藏:拉萨;"
            + "陕西:西安,宝鸡,咸阳;甘肃:兰州,天水;青海:西宁;宁夏:银川;新疆:乌鲁木齐,喀什;香港:香港;澳门:澳门;"
            + "台湾:台北,高雄";

    private final String[] provinces;
    private final String[][] cities;
    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;

    public RegionView(Context context) {
        this(context, null);
    }

    public RegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] entries = REGIONS.split(";");
        provinces = new String[entries.length];
        cities = new String[entries.length][];
        for (int i = 0; i < entries.length; i++) {
            String[] parts = entries[i].split(":");
            provinces[i] = parts[0];
            cities[i] = parts[1].split(",");
        }
        provincePicker = addPicker(provinces);
        provincePicker.setOnValueChangedListener(this);
        // The city wheel starts on the first province's cities, matching the province wheel's
        // initial value 0. Only the province wheel has a change listener.
        cityPicker = addPicker(cities[0]);
    }

    private NumberPicker addPicker(String[] values) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        // Values are the indexes 0..length-1 and the strings are only their labels. A one-item
        // array gives a wheel fixed at 0.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Fills the city wheel with the chosen province's cities. */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // NumberPicker looks up labels by value, so the old labels are removed before the range
        // changes and the new ones are set after it. This avoids a moment where the range is
        // longer than the label array, e.g. going from a 1-city list to a 5-city one.
        cityPicker.setDisplayedValues(null);
        cityPicker.setValue(0);
        cityPicker.setMaxValue(cities[newVal].length - 1);
        cityPicker.setDisplayedValues(cities[newVal]);
    }

    public String getRegion() {
        return provinces[provincePicker.getValue()] + " " + cities[provincePicker.getValue()][cityPicker.getValue()];
    }
}
