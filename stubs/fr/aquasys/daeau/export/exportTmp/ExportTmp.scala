// Stands in for the maker's export library: the temporary export requests, rows of exports_tmp.
package fr.aquasys.daeau.export.exportTmp

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database
import play.api.libs.json.Json

case class ExportTmp(id: Option[Int], login: String, exportType: String, params: Option[String])

object ExportTmp {
  implicit val format = Json.format[ExportTmp]

  val parser: RowParser[ExportTmp] = Macro.parser[ExportTmp]("id", "login", "typeexport", "parametres")
}

@ImplementedBy(classOf[AnormExportTmpDao])
trait ExportTmpDao {
  def getAll(login: String): Seq[ExportTmp]

  /** Records the request; gives its new id. */
  def create(exportTmp: ExportTmp): Int
}

class AnormExportTmpDao @Inject()(database: Database) extends ExportTmpDao {

  override def getAll(login: String): Seq[ExportTmp] = database.withConnection { implicit c =>
    SQL"select * from exports_tmp where login = $login order by id".as(ExportTmp.parser.*)
  }

  override def create(exportTmp: ExportTmp): Int = database.withConnection { implicit c =>
    SQL"insert into exports_tmp (login, typeexport, parametres) values (${exportTmp.login}, ${exportTmp.exportType}, ${exportTmp.params})"
      .executeInsert(SqlParser.scalar[Int].single)
  }
}
