/*
 * Calls SOAP 1.1 web-service methods with ksoap2 and returns the response as a string. Each method
 * reads its endpoint from a string resource and builds a request named methodName in a fixed
 * namespace. It sends that request with the SOAP action namespace plus methodName and turns the
 * response into text. The methods differ in parameters, timeout, endpoint resource and header. Any
 * exception or error yields "", so callers cannot tell a failure from an empty reply.
 */
package com.mh.blueeagle;

import android.content.Context;

import com.mh.aqi.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class WebServiceHelper {

	/**
	 * Sends one portId property and waits up to 4000 ms. A null response throws in toString, which
	 * also ends in "".
	 */
	public static String CallWebservice(String methodName, String portId,
			Context context) {
		String result = "";
		try {
			String url = context.getResources().getString(R.string.url);

			// 指定WebService的命名空间和调用的方法名
			String nameSpace = "http://tempuri.org/";
			// SOAP Action
			String SOAP_ACTION = nameSpace + methodName;

			// 指定WebService的命名空间和调用的方法名
			SoapObject request = new SoapObject(nameSpace, methodName);

			// 设置需调用WebService接口需要传入的参数portId
			request.addProperty("portId", portId);

			// 生成调用WebService方法的SOAP请求信息
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			// The request becomes the envelope body. The dotNet flag set next makes ksoap2 encode
			// it in the form that .NET services expect.
			envelope.bodyOut = request;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;

			// 生成调用WebService方法的HTTP请求对象
			final AndroidHttpTransport ht = new AndroidHttpTransport(url, 4000);
			// 开启调试
			ht.debug = true;
			// 使用SOAP action调用WebSerice
			ht.call(SOAP_ACTION, envelope);
			result = envelope.getResponse().toString();

		} catch (Exception ex) {

		} catch (Throwable ex) {

		}

		return result;
	}

	/**
	 * The same call with no parameters and a shorter 3000 ms timeout.
	 */
	public static String CallWebservice1(String methodName, Context context) {
		String result = "";
		try {
			String url = context.getResources().getString(R.string.url);

			// 指定WebService的命名空间和调用的方法名
			String nameSpace = "http://tempuri.org/";
			// SOAP Action
			String SOAP_ACTION = nameSpace + methodName;

			// 指定WebService的命名空间和调用的方法名
			SoapObject request = new SoapObject(nameSpace, methodName);

			// 生成调用WebService方法的SOAP请求信息
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.bodyOut = request;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;

			// 生成调用WebService方法的HTTP请求对象
			final AndroidHttpTransport ht = new AndroidHttpTransport(url, 3000);
			// 开启调试
			ht.debug = true;
			// 使用SOAP action调用WebSerice
			ht.call(SOAP_ACTION, envelope);
			Object so = envelope.getResponse();
			// A null response leaves the result as "" instead of throwing.
			if (so != null) {
				result = so.toString();
			}

		} catch (Exception ex) {

		} catch (Throwable ex) {

		}

		return result;
	}

	/**
	 * Targets the endpoint named by the urlsh resource and sends a MySoapHeader header, which
	 * holds UserName and PassWord elements with fixed text.
	 */
	public static String CallWebservice2(String methodName, Context context) {
		String result = "";
		try {
			String url =  context.getResources().getString(R.string.urlsh);
			// 指定WebService的命名空间和调用的方法名
			String nameSpace = "http://tempuri.org/";
			// SOAP Action
			String SOAP_ACTION = nameSpace + methodName;

			// 指定WebService的命名空间和调用的方法名
			SoapObject request = new SoapObject(nameSpace, methodName);

			// 加头信息
			Element[] head = new Element[1];
			// createElement is called on a throwaway Element only to build a new element in the
			// given namespace.
			head[0] = new Element().createElement(nameSpace, "MySoapHeader");

			Element Elemail1 = new Element().createElement(nameSpace, "UserName");
			Elemail1.addChild(Node.TEXT, "YOUR_SERVICE_USERNAME");
			head[0].addChild(Node.ELEMENT, Elemail1);

			Element Elpwd1 = new Element().createElement(nameSpace, "PassWord");
			Elpwd1.addChild(Node.TEXT, "YOUR_SERVICE_PASSWORD");
			head[0].addChild(Node.ELEMENT, Elpwd1);

			// 生成调用WebService方法的SOAP请求信息
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// headerOut places the credential element in the envelope's Header, ahead of the body.
			envelope.headerOut = head;
			envelope.bodyOut = request;

			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;

			// 生成调用WebService方法的HTTP请求对象
			final AndroidHttpTransport ht = new AndroidHttpTransport(url, 3000);
			// 开启调试
			ht.debug = true;
			// 使用SOAP action调用WebSerice
			ht.call(SOAP_ACTION, envelope);
			Object so = envelope.getResponse();

			// With no null check here, a null response throws, is caught, and the method returns
			// "".
			result = so.toString();
		} catch (Exception ex) {

		} catch (Throwable ex) {

		}

		return result;
	}
}
