/*
 * Maps one analysis result row, read by column position from a SQL query, into an immutable record
 * with one required and forty-four optional values, and turns that record into JSON. The parser in
 * the companion object fixes the column order: column n of the result set fills the nth
 * constructor field, so the query's select list must follow the field order below. JSON output
 * comes from an implicit writer built over all fields, with the Joda imports providing the
 * DateTime encoding.
 */
package domain.output

import anorm.RowParser
import anorm.~
import anorm.SqlParser._

import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json._
import play.api.libs.json.Reads._
import play.api.libs.json.Writes._
import play.api.libs.functional.syntax._

import ai.x.play.json.Jsonx
import ai.x.play.json.Encoders._

/**
 * Fields are in the same order as the parser's columns. The default values matter only for direct
 * construction, because the parser always passes all forty-five arguments.
 */
case class AnalysisOutput(
	id: Double,
	sample: Double,
	stationId: Option[Double] = None,
	dateStart: Option[DateTime],
	hourStart: Option[DateTime],
	producerId: Option[Double],
    producerRef: Option[String],
    laboratoryId: Option[Double],
    laboratoryNum: Option[String],
    laboratoryRef: Option[String],
    accreditation: Option[String] = None,
    measure: Option[Double],
    parameter: Option[String],
    unit: Option[String],
    remarkCode: Option[String],
    localization: Option[String],
    trouble: Option[String],
    qualification: Option[String],
    method: Option[String] = None,
    fractionCode: Option[String],
    methodFraction: Option[String] = None,
    support: Option[String] = None,
    status: Option[String] = None,
    commentAnalysis: Option[String] = None,
    commentResult: Option[String] = None,
    sampleNumber: Option[Int] = None,
    uncertainty: Option[Double] = None,
    solventCode: Option[String] = None,
    extractionMethod: Option[String] = None,
    yieldExtraction: Option[Double] = None,
    volumeFilter: Option[Double] = None,
    responsibleCode: Option[Int] = None,
    resultRef: Option[Double] = None,
    quantificationLimit: Option[Double],
    detectionLimit: Option[Double] = None,
    saturationThreshold: Option[Double] = None,
    operationCode: Option[String] = None,
    fileCode: Option[String] = None,
    startDepth: Option[Double] = None,
    endDepth: Option[Double] = None,
    operationDate: Option[DateTime],
    sampleDate: Option[DateTime],
	sampler: Option[Double],
	point: Option[Double],
	operationId: Option[Double]
)

/**
 * Holds the row parser and an implicit JSON writer, so a call such as Json.toJson on an
 * AnalysisOutput finds the writer without an explicit import.
 */
object AnalysisOutput {

	// --- Parser (columns read by position)
	val parser: RowParser[AnalysisOutput] = {
		// Anorm column indices start at 1. Columns 1 and 2 are read as plain Double, so a null in
		// either makes the row fail to parse, while the other columns turn null into None. Each
		// get is chained with ~ in field order; for example, column 12 gives measure and column 41
		// gives operationDate.
		get[Double](1) ~
		get[Double](2) ~
	    get[Option[Double]](3) ~
		get[Option[DateTime]](4) ~
		get[Option[DateTime]](5) ~
		get[Option[Double]](6) ~
	    get[Option[String]](7) ~
	    get[Option[Double]](8) ~
	    get[Option[String]](9) ~
	    get[Option[String]](10) ~
	    get[Option[String]](11) ~
	    get[Option[Double]](12) ~
	    get[Option[String]](13) ~
	    get[Option[String]](14) ~
	    get[Option[String]](15) ~
	    get[Option[String]](16) ~
	    get[Option[String]](17) ~
	    get[Option[String]](18) ~
	    get[Option[String]](19) ~
	    get[Option[String]](20) ~
	    get[Option[String]](21) ~
	    get[Option[String]](22) ~
	    get[Option[String]](23) ~
	    get[Option[String]](24) ~
	    get[Option[String]](25) ~
	    get[Option[Int]](26) ~
	    get[Option[Double]](27) ~
	    get[Option[String]](28) ~
	    get[Option[String]](29) ~
	    get[Option[Double]](30) ~
	    get[Option[Double]](31) ~
	    get[Option[Int]](32) ~
	    get[Option[Double]](33) ~
	    get[Option[Double]](34) ~
	    get[Option[Double]](35) ~
	    get[Option[Double]](36) ~
	    get[Option[String]](37) ~
	    get[Option[String]](38) ~
	    get[Option[Double]](39) ~
	    get[Option[Double]](40) ~
	    get[Option[DateTime]](41) ~
	    get[Option[DateTime]](42) ~
		get[Option[Double]](43) ~
		get[Option[Double]](44) ~
		get[Option[Double]](45) map {
			// The nested ~ pattern takes the values apart in the order they were chained, so each
			// name here must keep its position. Reordering names of the same type would still
			// compile but would silently put values in the wrong fields.
			case id ~ sample ~ stationId ~ dateStart ~ hourStart ~ producerId ~ producerRef ~ laboratoryId ~
			laboratoryNum ~ laboratoryRef ~ accreditation ~ measure ~ parameter ~ unit ~ remarkCode ~ localization ~
			trouble ~ qualification ~ method ~ fractionCode ~ methodFraction ~ support ~ status ~ commentAnalysis ~
			commentResult ~ sampleNumber ~ uncertainty ~ solventCode ~ extractionMethod ~ yieldExtraction ~ volumeFilter ~
			responsibleCode ~ resultRef ~ quantificationLimit ~ detectionLimit ~ saturationThreshold ~ operationCode ~
			fileCode ~ startDepth ~ endDepth ~ operationDate ~ sampleDate ~ sampler ~ point ~ operationId =>
				// Arguments are passed by position. Their order must match both the case class
				// declaration and the pattern above, or same-typed values such as the
				// Option[String] codes would land in the wrong fields.
				AnalysisOutput(
					id,
					sample,
					stationId,
					dateStart,
					hourStart,
					producerId,
					producerRef,
					laboratoryId,
					laboratoryNum,
					laboratoryRef,
					accreditation,
					measure,
					parameter,
					unit,
					remarkCode,
					localization,
					trouble,
					qualification,
					method,
					fractionCode,
					methodFraction,
					support,
					status,
					commentAnalysis,
					commentResult,
					sampleNumber,
					uncertainty,
					solventCode,
					extractionMethod,
					yieldExtraction,
					volumeFilter,
					responsibleCode,
					resultRef,
					quantificationLimit,
					detectionLimit,
					saturationThreshold,
					operationCode,
					fileCode,
					startDepth,
					endDepth,
					operationDate,
					sampleDate,
					sampler,
					point,
					operationId
				)		
		}
	}	

	// --- Json reader/writer
	implicit val analysisOutputWrites: Writes[AnalysisOutput] = Jsonx.formatCaseClass[AnalysisOutput]	
}
