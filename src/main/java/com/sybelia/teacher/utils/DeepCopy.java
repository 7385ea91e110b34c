/*
 * Deep-copies an object by serialising it into an in-memory byte array and reading it back, so the
 * copy shares no serialised references with the original. copy returns null when the object is not
 * Serializable or when copying fails.
 */
package com.sybelia.teacher.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DeepCopy {

	public DeepCopy() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T copy(T obj) throws Exception {
		// obj must not be null, since getClass() throws NullPointerException.
		if(Serializable.class.isAssignableFrom(obj.getClass())){
			try {
				// A failed copy is caught here, and the method falls through to return null.
				return copyImplSerializable(obj);//实现了序列化接口的对象
			} catch (Exception e) {
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T copyImplSerializable(T obj) throws Exception {
		// 将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			// writeObject fails when any object reachable from obj is not serialisable; the catch
			// below turns that into an Exception with its own message.
			oos.writeObject(obj);
			
			// 将流序列化成对象
			bais = new ByteArrayInputStream(baos.toByteArray());
			ois = new ObjectInputStream(bais);
			// The unchecked cast holds because the object read back has the same class as obj.
			return (T) ois.readObject();
		} catch (Exception e) {
			throw new Exception("对象中包含没有继承序列化的对象");
		}finally{
			try {
				baos.close();
				oos.close();
				bais.close();
				ois.close();
			} catch (Exception e) {
			}
		}
	}
}
