/*
 * Reads natures with Anorm from the natures table. The full list is ordered by code, and single
 * lookups are by code.
 */
package dao

import anorm._
import javax.inject.Inject
import model.Nature
import play.api.db.Database

class AnormNatureDao @Inject() (implicit database: Database) extends NatureDao {

  override def getAll(): Seq[Nature] = database.withConnection { implicit c =>
    SQL"select * from natures order by code".as(Nature.parser.*)
  }

  override def get(code: Int): Option[Nature] = database.withConnection { implicit c =>
    // singleOpt gives None when no row matches and fails if more than one row has the code.
    SQL"select * from natures where code = $code".as(Nature.parser.singleOpt)
  }
}
