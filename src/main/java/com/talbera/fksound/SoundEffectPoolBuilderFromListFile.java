/*
 * Builds a SoundEffectPool from a text list asset, one sound per line, through the ListFileReader
 * base class. load_from_asset first counts the list entries to size the pool. It then walks the
 * lines again and hands each to on_line_detect, which parses the line and loads the sound into the
 * pool.
 */
package com.talbera.fksound;

import android.content.res.AssetManager;

import com.talbera.fkcommon.GlobalStringBuilderPool;
import com.talbera.fkcommon.ListFileReader;

public class SoundEffectPoolBuilderFromListFile extends ListFileReader<SoundEffectPool> implements SoundEffectPoolBuilder {
	private String m_BaseDirectory;
	
	public SoundEffectPoolBuilderFromListFile(){
		m_BaseDirectory = "";
	}
	
	public SoundEffectPoolBuilderFromListFile(String base_directory){
		set_base_directory(base_directory);
	}
	
	public void set_base_directory(String base_directory){
		m_BaseDirectory = base_directory;
	}
	
	@Override
	public boolean load_from_asset(SoundEffectPool sound_pool, AssetManager assets, String file_name){
		
		//
		//initialize sound pool
		//
		final int num_sounds = count_list_file_entries(assets, file_name);
		sound_pool.init_sound_pool(num_sounds);
		
		//
		//load sounds
		//
		return for_each_line(assets, file_name, sound_pool);
	}
	
	@Override
	protected boolean on_line_detect(AssetManager assets, SoundEffectPool opt, String line){
		StringBuilder filepath = GlobalStringBuilderPool.alloc();
		try{
			filepath.append(m_BaseDirectory);
			
			// Fields after the file name are optional, and missing ones keep the defaults below;
			// the name without m_BaseDirectory becomes the lookup name.
			String[] params = line.split(",");
			
			//  filename,volume,length,max_instances
			filepath.append(params[0]);
			
			float volume = 1.0f;
			float length = -1.0f;
			int max_inst = 1;
			
			//volume
			if(params.length>=2){
				volume = Float.parseFloat(params[1].trim());
			}

			//length
			if(params.length>=3){
				length = Float.parseFloat(params[2].trim());
			}

			//max instances
			if(params.length>=4){
				int max_inst_bin = Integer.parseInt(params[3].trim());
				// Any count of 1 or more gives one slot, and 0 or less gives 0, which set_param
				// turns into no limit; for example "3" yields 1.
				max_inst = (max_inst_bin >= 1 ? 1 : 0);
			}
			
			
			return opt.load_and_add_sound(assets, filepath.toString(), params[0],  volume, length, max_inst);	
		}
		finally{
			GlobalStringBuilderPool.free(filepath);
		}
	}

}
