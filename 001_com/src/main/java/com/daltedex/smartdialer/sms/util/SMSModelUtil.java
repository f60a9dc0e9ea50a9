/*
 * Loads the classifier model. The bytes come from SmsManager's model stream and are AES-decrypted
 * with a key from an MD5 hash of a password. They are then concatenated, gunzipped, and put back
 * in order by deshuffle. loadModelFromBytes reads the result as text lines whose first line must
 * equal the expected version string. getModel splits those lines into string lists, and transModel
 * turns rows into doubles; getRawModel runs the full chain in that order.
 */
package com.daltedex.smartdialer.sms.util;

import com.daltedex.smartdialer.sms.SmsManager;
import com.daltedex.smartdialer.sms.datastruct.SMSModelType;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SMSModelUtil 对于短信分类的模型进行加载和预处理
 */
public class SMSModelUtil {
  
	/**
	 * convertBytes 将List<byte[]>类型转换为byte[]类型存出
	 * @param arrays 数组列表
	 * @return 转换后的byte数组
	 */
	public static byte[] convertBytes(List<byte[]> arrays) {
		// Concatenates the arrays in list order into one array of their total length.
		int total = 0;
		for (byte[] b : arrays) {
			total += b.length;
		}
		byte[] temp = new byte[total];
		int c = 0;
		for (int i = 0; i < arrays.size(); i++) {
			System.arraycopy(arrays.get(i), 0, temp, c, arrays.get(i).length);
			c += arrays.get(i).length;
		}
		return temp;
	}
	/**
	 * decrypt 对模型进行解密
	 * @param inputFile 模型文件名
	 * @param algorithm 加密算法
	 * @param passwd 解密密钥
	 * @return 解密后的模型
	 * @throws NoSuchAlgorithmException 
	 * @throws NoSuchPaddingException 
	 * @throws InvalidAlgorithmParameterException 
	 * @throws InvalidKeyException 
	 * @throws BadPaddingException 
	 * @throws IllegalBlockSizeException 
	 * @throws IOException 
	 */
	@SuppressWarnings("resource")
	private static List<byte[]> decrypt(String inputFile, String algorithm, String passwd) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, IOException {
		List<byte[]> result = new ArrayList<byte[]>();
		BufferedInputStream is = null;

		is = new BufferedInputStream(SmsManager.getInstance().getModelYP());

		Cipher cipher = Cipher.getInstance(algorithm);

	    // The IV is a fixed 16-byte array and must match the one used when the model was
	    // encrypted.
	    IvParameterSpec ivSpec = new IvParameterSpec(new byte[]{1, 2,3 ,4 , 5, 6,7 , 8, 8,7 , 6, 5,4 , 3, 2,1});
	    cipher.init(Cipher.DECRYPT_MODE, generateKey(passwd),ivSpec);
		int totalByteRead = 0;
		byte[] in = new byte[16];
		byte[] out;
		// A read can return fewer than 16 bytes, so short chunks are copied to an exact-size
		// array; CFB with NoPadding accepts any length. Each doFinal resets the cipher to its
		// initial IV, so every chunk is decrypted on its own and must have been encrypted the same
		// way.
		while ((totalByteRead = is.read(in, 0, 16)) > 0 ) {
			if (totalByteRead == 16) {
				out = cipher.doFinal(in);
			} else {
				byte[] temp = new byte[totalByteRead];
				System.arraycopy(in, 0, temp, 0, totalByteRead);
				out = cipher.doFinal(temp);
			}
			result.add(out);
		}
		is.close();
		return result;

	}
	/**
	 * deshuffle 还原加密过程中的反转操作
	 * @param arrays 输入的字节数组链表
	 * @return 去除反转操作后的模型byte数组
	 */
	public static byte[]deshuffle(List<byte[]> arrays){
		 byte[] model = convertBytes(arrays);
		 // c counts the full 16-byte blocks before the last one to sixteen bytes. Reversing that
		 // span and then each block inside it reverses the order of the blocks while keeping each
		 // block's bytes in order. For 48 bytes, c is 2: blocks A,B become B,A and the last 16
		 // bytes stay put. An empty array gives c of 0.
		 int c = (model.length - 1) / 16;
		 
		 reverseArray(model, 0, c*16);
		 for(int i=0;i<c;i++){
			 reverseArray(model,i*16,(i+1)*16);
		 }
		return model;
	}
	/**
	 * generateKey 锁定加密密钥
	 * @param passwd 密码
	 * @return 加密密钥
	 * @throws NoSuchAlgorithmException 
	 */
	public static  SecretKey generateKey(String passwd) throws NoSuchAlgorithmException {
		 // The password bytes use the platform default charset, and the 16-byte MD5 digest becomes
		 // an AES-128 key.
		 MessageDigest md = MessageDigest.getInstance("MD5");
		 byte[] kbyte = passwd.getBytes();
		 md.update(kbyte, 0, kbyte.length);
		 byte[] keybyte = md.digest();
		 SecretKey key = new SecretKeySpec(keybyte, "AES"); 
		 return key;
	}
	/**
	 * getModel	获得model
	 * @param modelType
	 * @return model信息 String list 
	 * @throws SMSModelLoadException 读取模型失败
	 */
	public static List<List<String>> getModel(SMSModelType modelType) throws SMSModelLoadException{
		List<String> model = getRawModel(modelType);
		List<List<String>> list = new ArrayList<List<String>>();
		for(String str:model){
			// Lines shorter than two chars are skipped.
			if (str.length() < 2) {
				continue;
			}
			List<String> v = new ArrayList<String>();
			// A bracketed line is treated as a list: the outer chars are dropped, items are split
			// on ", ", and quoted items lose their first and last char, so ["a", "b"] gives a and
			// b. Other lines split on ": ", e.g. "word: 12" gives word and 12.
			if (str.startsWith("[")) {
				str = str.substring(1, str.length() - 1);
				String[] items = str.split(", ");
				for (String s : items) {
					if (s.contains("\"")) {
						s = s.substring(1, s.length() - 1);
						v.add(s);
					} else {
						v.add(s);
					}
				}
			} else {
				String[] items = str.split(": ");
				for (String s : items) {
					v.add(s);
				}
			}
			list.add(v);
		}
		return list;
	}
	/**
	 * getModelBytes 加载解密后的模型并获得短信模型参数，适用于加密模型获取
	 * @param infile 输入，编码后的模型文件名
	 * @return
	 * @throws SMSModelLoadException
	 */
	public static byte[] getModelBytes(String infile) throws SMSModelLoadException {
		byte[] finalResult;
		try {
			// Decrypted chunks are joined, gunzipped, and deshuffled, in that order. Each checked
			// exception is turned into the same SMSModelLoadException message.
			List<byte[]> encode_model = decrypt(infile, "AES/CFB/NoPadding", "MODEL_PASSWORD_PLACEHOLDER");
			finalResult = deshuffle(unzip(convertBytes(encode_model)));
		} catch (InvalidKeyException e) {
			throw new SMSModelLoadException("load model failed");
		} catch (NoSuchAlgorithmException e) {
			throw new SMSModelLoadException("load model failed");
		} catch (NoSuchPaddingException e) {
			throw new SMSModelLoadException("load model failed");
		} catch (InvalidAlgorithmParameterException e) {
			throw new SMSModelLoadException("load model failed");
		} catch (IllegalBlockSizeException e) {
			throw new SMSModelLoadException("load model failed");
		} catch (BadPaddingException e) {
			throw new SMSModelLoadException("load model failed");
		} catch (IOException e) {
			throw new SMSModelLoadException("load model failed");
		}
		return finalResult;
	}
	/**
	 * getRawModel 加载没有编码的模型
	 * @param expectedModelType 模型类型
	 * @return 加载输入的模型，模型被造用String链表存储
	 * @throws SMSModelLoadException
	 */
	public static List<String> getRawModel(SMSModelType expectedModelType) throws SMSModelLoadException {
		List<String> modelcontent;
		try {
			// The first decoded line must equal the version string for expectedModelType,
			// otherwise loading fails with "wrong model type".
			modelcontent = loadModelFromBytes(getModelBytes("res/model/model_encrypt"), SMSModelVersionUtil.getSMSmodelVersion(expectedModelType));
		} catch (IOException e) {
			throw new SMSModelLoadException("load model failed");
		}
		
		return modelcontent;
	}
	/**
	 * loadModelFromBytes 从输入的字节数组中加载model
	 * @param modelfile 输入的字节数组
	 * @param expectedModelVersion 模型版本
	 * @return model 读取的模型
	 * @throws IOException
	 * @throws SMSModelLoadException
	 */
	private static List<String> loadModelFromBytes(byte[] modelfile, String expectedModelVersion) throws IOException, SMSModelLoadException{
		ByteArrayInputStream in = new ByteArrayInputStream(modelfile);
		// InputStreamReader decodes with the platform default charset.
		BufferedReader bufReader = new BufferedReader(new InputStreamReader(in));
		List<String> modelcontent = new ArrayList<String>();
		String firstline = bufReader.readLine();
		if (firstline == null || (!firstline.equals(expectedModelVersion) )) {
			bufReader.close();
			throw new SMSModelLoadException("wrong model type");
		} else {
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				modelcontent.add(line);
			}
		}
		bufReader.close();
		// A model holding only the version line is rejected as empty.
		if (modelcontent.size() < 1) {
			throw new SMSModelLoadException("empty model");
		}
		return modelcontent;
	}
	/**
	 * reverseArray	反转数组，用于加载模型
	 * @param in
	 * @param start
	 * @param end
	 */
	private static void reverseArray(byte[] in, int start, int end) {
		// Reverses the half-open range [start, end) in place.
		for (int i = 0; i < (end - start) / 2; i++) {

			byte temp = in[start + i];

			in[start + i] = in[end - 1 - i];

			in[end - 1 - i] = temp;
		}
	}
	/**
	 * transModel 数据类型转换
	 * @param model	读取的模型参数
	 * @param base_len 基本单词长度
	 * @return
	 * @throws NumberFormatException
	 */
	public static List<List<Double>> transModel(List<List<String>> model, int base_len) throws NumberFormatException {
		List<List<Double>> fmodel = new ArrayList<List<Double>>();
		// Row 0 is skipped and rows 1 to base_len-1 are used, so the model needs at least base_len
		// rows. Each value is stored as (parsed - j) * -1, i.e. j minus the parsed value. At j =
		// 2, "1.5" gives 0.5.
		for (int i = 1; i < base_len; i++) {
			List<Double> v = new ArrayList<Double>();
			for (int j = 0; j < model.get(i).size(); j++) {
				v.add((Double.parseDouble(model.get(i).get(j)) - j) * -1d);
			}
			fmodel.add(v);
		}
		return fmodel;
	}
    /**
     * unzip 自定义的加密算法中的解压缩部分
     * @param zipped 压缩过的模型byte数组
     * @return 解压缩后的模型byte链表
     * @throws IOException
     */
	private static List<byte[]> unzip(byte[] zipped) throws IOException {
		List<byte[]> result = new ArrayList<byte[]>();
		ByteArrayInputStream bass = new ByteArrayInputStream(zipped);
		GZIPInputStream gzip = new GZIPInputStream(bass);
		try {
			int totalByteRead = 0;
			byte[] buf = new byte[16];
			// Reads stop when read returns -1 at end of stream, or 0. The chunks are joined again
			// later by convertBytes inside deshuffle.
			totalByteRead = gzip.read(buf, 0, 16);
			while (totalByteRead > 0) {
				byte[] temp = new byte[totalByteRead];
				System.arraycopy(buf, 0, temp, 0, totalByteRead);
				result.add(temp);
				totalByteRead = gzip.read(buf, 0, 16);
			}
		} finally {
			gzip.close();
		}
		return result;
	}
}
