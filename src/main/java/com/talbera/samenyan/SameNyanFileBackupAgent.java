/*
 * Registers one FileBackupHelper under a fixed key, so Android's backup service saves and restores
 * the game data file kept in the app's files directory.
 */
package com.talbera.samenyan;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;

/**
 * セーブデータ(gamedata.gdt)をバックアップするエージェント
 * SameNyanGlobal.save_game_data が BackupManager.dataChanged() で変更を通知します
 */
public class SameNyanFileBackupAgent extends BackupAgentHelper
{
	static final String SAVE_FILE_NAME	=	"gamedata.gdt";
	static final String FILES_BACKUP_KEY	=	"gamedata";

	@Override
	public void onCreate()
	{
		addHelper( FILES_BACKUP_KEY, new FileBackupHelper( this, SAVE_FILE_NAME ) );
	}
}
