/*
 * Uses the same singleton DAO pattern as StoreDao, for Trainer rows. insertTrainers replaces the
 * whole table contents, while the two reads return all trainers or one by id. Each read closes the
 * database in finally and returns null on an exception.
 */
package com.lorvidex.adienergy.db.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.lorvidex.adienergy.db.MyDBHelper;
import com.lorvidex.adienergy.db.model.Trainer;

import java.util.List;

public class TrainerDao extends AbDBDaoImpl<Trainer> {

	private static TrainerDao instance;
	private Context context;

	private TrainerDao(Context context) {
		super(new MyDBHelper(context), Trainer.class);
		this.context = context;
	}

	public static TrainerDao getInstance(Context context) {
		if (instance == null) {
			instance = new TrainerDao(context);
		}
		return instance;
	}

	/**
	 * 插入Trainer
	 * 
	 * @param trainers
	 */
	public void insertTrainers(List<Trainer> trainers) {
		if (trainers != null && trainers.size() > 0) {
			try {
				instance.startWritableDatabase(true);
				// deleteAll runs before insertList, so the table ends up holding only the passed
				// list. A null or empty list skips both steps and keeps the old rows.
				instance.deleteAll();
				instance.insertList(trainers);
			} catch (Exception e) {
				instance.closeDatabase();
			} finally {
				instance.closeDatabase();
			}
		}
	}
	/**
	 * 查询全部
	 * @return
	 */
	public List<Trainer> getAllTrainer() {
		try {
			instance.startReadableDatabase();
			return instance.queryList();
		} catch (Exception e) {
			instance.closeDatabase();
		} finally {
			instance.closeDatabase();
		}
		return null;
	}
	
	/**
	 * 根据代码查询教练
	 * @return
	 */
	public Trainer getTrainerByCode(String id) {
		try {
			instance.startReadableDatabase();
			return  instance.queryOne(id);
		} catch (Exception e) {
			instance.closeDatabase();
		} finally {
			instance.closeDatabase();
		}
		return null;
	}
}
