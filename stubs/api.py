#!/usr/bin/env python3
"""Stand-in for the Tejas PHP API (the real server can't be had here).

Serves the API contract of the app's URLs: every request is a form POST to a path after
"tejas_api/" and every answer a JSON array. Data lives in memory, seeded from data.json beside
this file, and each record stored prints one line. Listens on 127.0.0.1 port 443 (https, with the
certificate and key given as arguments).

    python3 stubs/api.py CERT.pem KEY.pem
"""
import json
import os
import ssl
import sys
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")) as seed:
    DATA = json.load(seed)
DATA.update(reports=[], visits=[])
LOCK = threading.Lock()
CLUSTER_FIELDS = ("cluster_id", "district_name", "taluka_name", "cluster_name", "cluster_code")
REPORT_FIELDS = ("cluster_id", "scheduled_meeting_date", "meeting_conducted_date", "meeting_duration",
                 "meeting_description", "total_present", "total_absent")


def find(table, key, value):
    return next((row for row in DATA[table] if row[key] == value), None)


def now():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def stored(kind, record):
    print("stored " + kind + ": " + json.dumps(record, sort_keys=True), flush=True)


def answer(status, message):
    return [{"status": status, "message": message}]


def cluster_view(cluster):
    block = find("blocks", "block_id", cluster["block_id"])
    district = find("districts", "district_id", cluster["district_id"])
    view = {k: v for k, v in cluster.items() if k != "last_reported_date"}
    view.update(taluka_name=block["taluka_name"], district_name=district["district_name"])
    return view


def clusters_of(user):
    key = {"tag": ("login_id", "id"), "block": ("block_id", "block_id"),
           "district": ("district_id", "district_id")}.get(user["role"])
    if key is None:
        return []
    return [cluster_view(c) for c in DATA["clusters"] if c[key[0]] == user[key[1]]]


def login(form):
    user = find("users", "mobilenumber", form.get("mobile_number", ""))
    if user is None or user["password"] != form.get("password"):
        return answer("inactive", "Invalid mobile number or password")
    reply = dict(answer("active", "Login successful")[0])
    reply.update({k: user[k] for k in ("id", "user_id", "name", "mobilenumber", "email", "role")})
    clusters = clusters_of(user) if user["role"] == "tag" else []
    reply["total_clusters"] = str(len(clusters))
    for suffix, index in (("", 0), ("_s", 1), ("_t", 2)):
        cluster = clusters[index] if index < len(clusters) else {}
        for field in CLUSTER_FIELDS:
            reply[field + suffix] = cluster.get(field, "")
    return [reply]


def cluster_fetch(form):
    user = find("users", "id", form.get("login_id", ""))
    clusters = clusters_of(user) if user else []
    if form.get("cluster_id"):
        clusters = [c for c in clusters if c["cluster_id"] == form["cluster_id"]]
    return clusters


def teacher_fetch(form):
    return [dict(status="active", **{k: t[k] for k in ("teacher_id", "cluster_id", "school_uid", "teacher_name",
                                                        "teacher_mobile", "teacher_gender", "timestamp")})
            for t in DATA["teachers"] if t["cluster_id"] == form.get("cluster_id")]


def add_teacher(form):
    if find("clusters", "cluster_id", form.get("cluster_id", "")) is None:
        return answer("inactive", "Unknown cluster")
    if not form.get("teacher_name", "").strip():
        return answer("inactive", "Teacher name is required")
    teacher = {k: form.get(k, "") for k in ("cluster_id", "school_uid", "teacher_name", "teacher_mobile",
                                             "teacher_gender", "total_standard", "standard", "student_count")}
    teacher.update(teacher_id=str(max(int(t["teacher_id"]) for t in DATA["teachers"]) + 1), timestamp=now())
    DATA["teachers"].append(teacher)
    stored("teacher", teacher)
    return answer("active", "Teacher added")


def remove_teacher(form):
    teacher = find("teachers", "teacher_id", form.get("credit_id", ""))
    if teacher is None:
        return answer("inactive", "Unknown teacher")
    DATA["teachers"].remove(teacher)
    return answer("active", "Teacher removed")


def last_reported_date(form):
    cluster_id = form.get("cluster_id", "")
    reports = [r for r in DATA["reports"] if r["cluster_id"] == cluster_id]
    cluster = find("clusters", "cluster_id", cluster_id) or {}
    date = reports[-1]["meeting_conducted_date"] if reports else cluster.get("last_reported_date", "")
    return [{"last_reported_date": date}]


def store_report(report):
    if not report.get("cluster_id", "").strip() or not report.get("meeting_conducted_date", "").strip():
        return False
    report = {k: report.get(k, "") for k in REPORT_FIELDS}
    DATA["reports"].append(report)
    stored("meeting report", report)
    return True


def save_attendance(form):
    if store_report(form):
        return answer("active", "Meeting report saved")
    return answer("inactive", "Cluster and meeting date are required")


def save_attendance_offline(form):
    try:
        reports = json.loads(form.get("data_json", ""))["data"]
        reports = [{k: str(r.get(k, "")) for k in REPORT_FIELDS} for r in reports]
    except (ValueError, KeyError, TypeError, AttributeError):
        return answer("inactive", "Invalid data_json")
    saved = sum(1 for report in reports if store_report(report))
    return answer("active", "%d meeting reports saved" % saved)


def block_visit_report(form):
    if not form.get("block_id", "").strip() or not form.get("date_of_visit", "").strip():
        return answer("inactive", "Block and date of visit are required")
    visit = {k: form.get(k, "") for k in ("login_id", "block_id", "date_of_visit", "visit_description", "field_one",
                                           "field_two", "field_three", "field_four", "field_five")}
    DATA["visits"].append(visit)
    stored("visit report", visit)
    return answer("Active", "Visit report saved")


ROUTES = {
    "login.php": login,
    "cluster_fetch.php": cluster_fetch,
    "teacher_fetch.php": teacher_fetch,
    "add-teacher.php": add_teacher,
    "club/apply-for-credit.php": remove_teacher,
    "last_reported_date.php": last_reported_date,
    "save-attendance.php": save_attendance,
    "save-attendance-offline.php": save_attendance_offline,
    "block-visit-report.php": block_visit_report,
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        path = self.path.split("?")[0].partition("tejas_api/")[2].lstrip("/")
        route = ROUTES.get(path)
        if route is None:
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        with LOCK:
            reply = json.dumps(route(form)).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)

    def log_message(self, format, *args):
        pass


def main(cert, key):
    https = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    https.socket = context.wrap_socket(https.socket, server_side=True)
    print("stand-in API listening on 127.0.0.1:443", flush=True)
    https.serve_forever()


if __name__ == "__main__":
    main(*sys.argv[1:3])
