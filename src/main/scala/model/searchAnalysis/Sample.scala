package model.searchAnalysis

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import org.joda.time.DateTime

/**
 * A sample (prelevement) of a qualitometer operation; id is numprelevement.
 */
case class Sample(id: Double, idStation: Double, dateStart: Option[DateTime], hourStart: Option[DateTime], idOperation: Option[Double],
                  comment: Option[String], producerId: Option[Double], producerRef: Option[String], support: Option[String],
                  piezoLevel: Option[Double], representativeness: Option[String], operator: Option[String],
                  startDepth: Option[Double], endDepth: Option[Double], laboratoryNum: Option[String], laboratoryId: Option[Double],
                  laboratoryRef: Option[String])

object Sample {
  val parser: RowParser[Sample] = {
    get[Double]("numprelevement") ~
      get[Double]("codequalitometre") ~
      get[Option[DateTime]]("datedebut") ~
      get[Option[DateTime]]("heuredebut") ~
      get[Option[Double]]("codeoperation") ~
      get[Option[String]]("commentaire") ~
      get[Option[Double]]("codeproducteurprincipal") ~
      get[Option[String]]("referenceproducteurprincipal") ~
      get[Option[String]]("codesupportprincipal") ~
      get[Option[Double]]("niveaupiezoavantprelevement") ~
      get[Option[String]]("representativite") ~
      get[Option[String]]("operateur") ~
      get[Option[Double]]("profdebut") ~
      get[Option[Double]]("proffin") ~
      get[Option[String]]("numlaboprincipal") ~
      get[Option[Double]]("codelaboprincipal") ~
      get[Option[String]]("referencelaboprincipal") map {
      case id ~ idStation ~ dateStart ~ hourStart ~ idOperation ~ comment ~ producerId ~ producerRef ~ support ~ piezoLevel ~
        representativeness ~ operator ~ startDepth ~ endDepth ~ laboratoryNum ~ laboratoryId ~ laboratoryRef =>
        Sample(id, idStation, dateStart, hourStart, idOperation, comment, producerId, producerRef, support, piezoLevel,
          representativeness, operator, startDepth, endDepth, laboratoryNum, laboratoryId, laboratoryRef)
    }
  }
}
