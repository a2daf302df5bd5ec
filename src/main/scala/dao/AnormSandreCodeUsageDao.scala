/*
 * Looks up one water-usage row in codes_sandre_usages_reprise by its code_usage_eau value.
 */
package dao

import javax.inject.Inject

import anorm._
import model.SandreCodeUsage
import play.api.db.Database
import util.AbstractDao

class AnormSandreCodeUsageDao @Inject() (database: Database) extends SandreCodeUsageDao {

	/**
	 * singleOpt gives None when no row matches and fails when more than one row matches.
	 */
	def findByLibelle(usageCode: String): Option[SandreCodeUsage] = {
		database withConnection { implicit c =>
			SQL(AbstractDao.findBy("codes_sandre_usages_reprise", "code_usage_eau"))
				.on('code_usage_eau -> usageCode)
				.as(SandreCodeUsage.parser.singleOpt)
		}
	}
}
