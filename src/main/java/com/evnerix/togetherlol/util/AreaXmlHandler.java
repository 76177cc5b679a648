package com.evnerix.togetherlol.util;

import com.evnerix.togetherlol.bean.CityBean;
import com.evnerix.togetherlol.bean.ProvinceBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for the area file assets/province_data.xml:
 * <pre>
 * &lt;root&gt;
 *   &lt;province name="广东省"&gt;
 *     &lt;city name="广州市"&gt;
 *       &lt;district name="天河区" zipcode="510630"/&gt;
 *     &lt;/city&gt;
 *   &lt;/province&gt;
 * &lt;/root&gt;
 * </pre>
 * getProvinces() gives the provinces in file order, each with its cities in file order. Districts
 * are not kept (the beans have no place for them).
 */
public class AreaXmlHandler extends DefaultHandler {

    private final List<ProvinceBean> provinces = new ArrayList<>();
    private ProvinceBean currentProvince;
    private List<CityBean> currentCities;

    public List<ProvinceBean> getProvinces() {
        return provinces;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        String name = localName != null && !localName.isEmpty() ? localName : qName;
        if ("province".equals(name)) {
            currentProvince = new ProvinceBean();
            currentProvince.setName(attributes.getValue("name"));
            currentCities = new ArrayList<>();
        } else if ("city".equals(name) && currentCities != null) {
            currentCities.add(new CityBean(attributes.getValue("name")));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String name = localName != null && !localName.isEmpty() ? localName : qName;
        if ("province".equals(name) && currentProvince != null) {
            currentProvince.setCityList(currentCities);
            provinces.add(currentProvince);
            currentProvince = null;
            currentCities = null;
        }
    }
}
