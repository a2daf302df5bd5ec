// Stands in for the maker's station library: the data types of a project, rows of types_donnees.
package fr.aquasys.daeau.station.model

import anorm._
import com.google.inject.ImplementedBy
import javax.inject.Inject
import play.api.db.Database
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Json, Reads}

case class DataType(id: Int, label: String)

object DataType {
  implicit val format = Json.format[DataType]

  /** (project code, its data types) */
  val projectAndDataTypesReads: Reads[(String, Seq[DataType])] =
    ((JsPath \ "project").read[String] and (JsPath \ "dataTypes").read[Seq[DataType]]).tupled

  val parser: RowParser[DataType] = Macro.parser[DataType]("id", "libelle")
}

@ImplementedBy(classOf[AnormDataTypeDao])
trait DataTypeDao {
  /** The data types of every project, each once. */
  def getAll: Seq[DataType]

  def getByProject(project: String): Seq[DataType]

  /** Replaces the project's data types; gives how many it now has. */
  def setByProject(project: String, dataTypes: Seq[DataType]): Int
}

class AnormDataTypeDao @Inject()(database: Database) extends DataTypeDao {

  override def getAll: Seq[DataType] = database.withConnection { implicit c =>
    SQL"select distinct id, libelle from types_donnees order by id".as(DataType.parser.*)
  }

  override def getByProject(project: String): Seq[DataType] = database.withConnection { implicit c =>
    SQL"select id, libelle from types_donnees where projet = $project order by id".as(DataType.parser.*)
  }

  override def setByProject(project: String, dataTypes: Seq[DataType]): Int = database.withTransaction { implicit c =>
    SQL"delete from types_donnees where projet = $project".executeUpdate()
    dataTypes.map(dataType => SQL"insert into types_donnees (projet, id, libelle) values ($project, ${dataType.id}, ${dataType.label})".executeUpdate()).sum
  }
}
