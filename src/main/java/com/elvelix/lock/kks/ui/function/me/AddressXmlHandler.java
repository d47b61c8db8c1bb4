package com.elvelix.lock.kks.ui.function.me;

import com.elvelix.lock.kks.bean.City;
import com.elvelix.lock.kks.bean.District;
import com.elvelix.lock.kks.bean.Province;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 得到省，市，区 的DefaultHandler,为了 解析xml
 */
public class AddressXmlHandler extends DefaultHandler {
    /**
     * 存放省的list
     */
    private List<Province> provinces = new ArrayList<>();

    // 声明一个 省  对象
    Province province = new Province();

    // 声明 市  对象
    City city = new City();

    // 声明  区  对象
    District district = new District();

    /** 返回解析得到的省的list */
    public List<Province> getProvinces() {
        // The live list is returned, not a copy. startDocument() clears nothing, so parsing a
        // second document with the same handler appends to it.
        return provinces;
    }

    /*
     * 打开xml文档调用这个方法
     *
     * @see org.xml.sax.helpers.DefaultHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
    }

    /**
     * 读取元素中的字符内容时调用这个方法，此处不做处理
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    }

    /**
     * 开始读取xml文档中一个元素调用这个方法;
     *
     * @param uri
     *            命名空间
     * @param localName
     *            不带前缀的标签名
     * @param qName
     *            带前缀的标签名
     * @param attributes
     *            属性
     * @throws SAXException
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
         // Matching uses qName, so prefixed tags are ignored. Attributes are read by position, not
         // by name: the first must be the name, and for a district the second must be the zipcode.
         // getValue(int) gives null past the last attribute.
         if (qName.equals("province")) {
            //生成一个新的 省 对象。
            province = new Province();
            //为 省  的名字赋值
            province.setName(attributes.getValue(0));
            //初始化  市 的集合。
            province.setCityList(new ArrayList<City>());
        } else if (qName.equals("city")) {
             //生成一个新的 市 对象。
            city = new City();
            //为 市 的名字赋值
             city.setName(attributes.getValue(0));
            //初始化  区 的集合。
             city.setDistrictList(new ArrayList<District>());
        } else if (qName.equals("district")) {
             //生成一个新的 区 对象。
             district = new District();
             //为 区 的名字和邮编赋值
             district.setName(attributes.getValue(0));
             district.setZipcode(attributes.getValue(1));
        }

    }

    /**
     * 完成解析一个元素时调用这个方法
     *
     * @param uri
     *            命名空间
     * @param localName
     *            不带前缀的标签名
     * @param qName
     *            带前缀的标签名
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Each child is attached to the most recently opened parent when its end tag arrives. The
        // XML must therefore nest district inside city inside province, or items attach to the
        // wrong parent.
        if (qName.equals("district")) {
            city.getDistrictList().add(district);
        } else if ((qName.equals("city"))) {
            province.getCityList().add(city);
        } else if ((qName.equals("province"))) {
            provinces.add(province);
        }
    }
}
