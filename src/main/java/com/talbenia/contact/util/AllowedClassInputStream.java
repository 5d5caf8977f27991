package com.talbenia.contact.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * 只还原名字合乎 allowed 的类(报文类、备份数据类及其字段用到的类), 不接受网上来的其它对象.
 */
public class AllowedClassInputStream extends ObjectInputStream {
    private final String allowed;

    public AllowedClassInputStream(InputStream in, String allowed) throws IOException {
        super(in);
        this.allowed = allowed;
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        String name = desc.getName();
        if (!name.matches(allowed)) {
            throw new InvalidClassException(name, "not an allowed class");
        }
        return super.resolveClass(desc);
    }
}
