/*
 * Loads a UTF-8 CSV asset in its constructor and turns each line into a ScriptDataWar, keeping
 * file order. readCSV splits the text into lines and then commas to build ScriptStep rows, and
 * loadScriptData maps each row field by field into a record. A missing asset or a read failure
 * ends in an empty list. The getters are guarded by the _isLoading flag set at the end of
 * construction, and fetch records by index or by their number field.
 */
package jp.belranex.BASE;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

import jp.belranex.LIB.CORE.MyAssest;

public class ScriptWar {

	private boolean _isLoading = false;
	private final ArrayList<ScriptDataWar> _senario;

	//////////////////////////////////////////////////////

	public ScriptWar(String filename){
		_isLoading = false;
		_senario = new ArrayList<ScriptDataWar>();
		Vector<ScriptStep> senario = new Vector<ScriptStep>();

		String full_script = null;
		try {
			final byte[] data = MyAssest.load(filename,"UTF-8","UTF-8");
			if ( null == data ){
				Log.e("loaderror",filename);
			}else{
				full_script = new String(data, "UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {

		}

		try {
			readCSV(full_script,senario);
		} catch (IOException e) {
			// Rows read before the failure are discarded, so no partial table is loaded.
			senario.clear(); //読み込みが失敗したらデータを無効化
		}
		_senario.clear();
		loadScriptData(senario); //必ず読み込める場所を設定しておく
		_isLoading = true;

	}
	//////////////////////////////////////////////////////
	final public synchronized ScriptDataWar getNumberScriptData(int number){
		if ( _isLoading != true  ){
			throw new RuntimeException();
		}
		final int count = _senario.size();
		for ( int i =0;i < count ;i++ ){
			final ScriptDataWar sd = _senario.get(i);
			// Stored numbers are one less than the file's first field, so callers pass the
			// zero-based value.
			if ( sd.number == number ){
				return sd;
			}
		}
		return null;
	}

	final public synchronized int getScriptCnt(){
		if ( _isLoading != true  ){
			throw new RuntimeException();
		}
		return _senario.size();
	}
	////////////////////////////////////////////////////////////////////////////////////////////

	final public synchronized ScriptDataWar getScriptData(int index){
		if ( _isLoading != true  ){
			throw new RuntimeException();
		}
		return _senario.get(index);
	}
	///////////////////////////////////////////////////////////////////////////////////////////
	private String getString(Vector<ScriptStep> data , int index , int element){

		final ScriptStep ss = data.get(index);
		if ( 0 <= element && element < ss._scriptStep.size() ){
			return ss._scriptStep.get(element);
		}

		return "";
	}
	/////////////////////////////////////////////////////////////////////
	private int getValue(String data){
		int result = -1;
		try{
			// Text that cannot be parsed, including empty fields or values with spaces around
			// them, gives -1.
			result = Integer.parseInt(data);
		}catch (NumberFormatException nfe ){
		}
		return result;
	}
	//////////////////////////////////////////////////
	//　簡単なスクリプト。構造体を配置した順番で読み込みを行う。
	//////////////////////////////////////////////////
	private synchronized void loadScriptData(Vector<ScriptStep> data){
		if ( null  == data ) return;
		final int count = data.size();

		// Only files with at least two lines load; then every line, the first one too, becomes a
		// record.
		if ( count  <= 1 ) return;
		for ( int i =0;i < count ;i++ ){
			final ScriptDataWar sd = new ScriptDataWar();
			// Field order is number, name, mhp, info, width, speed; "2,Name,300,Text,40,5" gives
			// number 1, mhp 300, width 40 and speed 5.
			sd.number = getValue( getString(data,i,0)) - 1;
			sd.name = getString(data,i,1);
			sd.mhp = getValue(getString(data,i,2));
			sd.info =getString(data,i,3);
			sd.width = getValue(getString(data,i,4));
			sd.speed = getValue(getString(data,i,5));

			_senario.add(sd);



		}
		return;
	}
	//////////////////////////////////////////////////
	//　字数が少ないので分離する
	//　引数　文字列とWorkbook2次元配列
	//////////////////////////////////////////////////
	private void readCSV(String src, Vector<ScriptStep> data) throws IOException {
		if (null == src) return;


		//１．行単位に切り出す　２．","切り出し　もし連続したデータでも、行ごと改行している可能性があるので
		//　　　、Vectorで配列を構築しておく。
		src = src.replaceAll("　", " ");			//これは手でいれた半角スペース
		// Tabs become spaces before splitting, so they stay inside fields rather than separating
		// them.
		src = src.replaceAll("\t", " ");
		BufferedReader br = null;

		boolean error = false;
		try {
			StringReader sr = new StringReader(src);
			br = new BufferedReader(sr);
			while (true) {									//１．まずは行の切り出し
				final String line = br.readLine();
				if (null == line) {
					break;
				}
				final ScriptStep ss = new ScriptStep();
				// Trailing empty fields are dropped by split; getString fills any missing column
				// with an empty string.
				final String[] token = line.split(",");  //２．","切り出し　
				for ( String each:token){
					ss._scriptStep.add(each);
				}
				data.add(ss);
			}
		} catch (IOException ex) {
			error = true;
		}
		try {
			br.close();
		} catch (IOException ex) {
			error = true;
		}
		if (error) throw new IOException();
		return;
	}
	////////////////////////////////////////////////////////////////////////////////////////////////

}
