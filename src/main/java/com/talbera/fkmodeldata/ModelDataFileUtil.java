/*
 * Reads a file made of consecutive blocks, each with a header, and hands the data of the first
 * block whose magic the target object accepts to a handler. The header lives in static FileHeader
 * state: load_from_stream sets it, and then get_data_size and the object's magic_check read it.
 * Because of this, magic_check must run right after each header load, and reading two files at
 * once would mix their headers. The two public entry points differ only in whether the handler
 * calls load_from_buffer or restore_from_buffer.
 */
package com.talbera.fkmodeldata;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FileHeader;
import com.talbera.fkcommon.FkLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ModelDataFileUtil {
    public interface DataBlockHandler {
        boolean do_it(LoadableFromMeshandFile object, ByteBuffer dataBlock);
    }
    public interface LoadableFromMeshandFile {
        boolean magic_check();
        boolean load_from_buffer(ByteBuffer header);
        boolean restore_from_buffer(ByteBuffer header);
    }
    
    /**
     * With a null assetManager, fileName is opened as a file system path. Any IOException is
     * printed and yields false, and the stream is closed in every case.
     */
    private static boolean read_data_block(LoadableFromMeshandFile object, AssetManager assetManager, String fileName, DataBlockHandler handler){
        boolean bResult = false;

        InputStream is = null;
        try {
            if(assetManager != null){
                is = assetManager.open(fileName);
            }else{
                is = new FileInputStream(fileName);
            }

            // skip blocks until one matches the object's magic
            for(int blockIndex = 0; true; blockIndex++){
                // Overwrites the static header state with the next block's header.
                FileHeader.load_from_stream(is);

                int data_size = FileHeader.get_data_size();
                // Reads the header just loaded, not anything stored on the object.
                if(object.magic_check()){
                    ByteBuffer buffer = FileHeader.load_data_from_stream(is);
                    bResult = handler.do_it(object, buffer);
                    break;
                }else{
                    // If skip returns fewer bytes than requested, the file is treated as broken
                    // and reading stops with false.
                    long skipped = is.skip(data_size);
                    if(skipped != data_size){
                        FkLog.error("fail to stream.skip, %d / %d @ %d", skipped, data_size, blockIndex);
                        throw new IOException();
                    }
                }
            }
        } catch(IOException ex) {
            // bResult is still false here, so the caller sees a failed load.
            ex.printStackTrace();
        } finally {
            try{
                if(is != null){
                    is.close();
                }
            }catch(IOException ex){
            }
        }

        return bResult;
    }
    
    /**
     * Fills the object from the first block whose magic matches.
     */
    public static boolean load_from_asset(LoadableFromMeshandFile object, AssetManager assetManager, String fileName){
    	return read_data_block(object, assetManager, fileName, new DataBlockHandler() {
    		@Override
    		public boolean do_it(LoadableFromMeshandFile object, ByteBuffer dataBlock) {
    			return object.load_from_buffer(dataBlock);
    		}
    	});
    }
    
    /**
     * Like load_from_asset, but calls the object's restore_from_buffer on the matching block.
     */
    public static boolean restore_from_asset(LoadableFromMeshandFile object, AssetManager assetManager, String fileName){
    	return read_data_block(object, assetManager, fileName, new DataBlockHandler() {
    		@Override
    		public boolean do_it(LoadableFromMeshandFile object, ByteBuffer dataBlock) {
    			return object.restore_from_buffer(dataBlock);
    		}
    	});
    }
}
