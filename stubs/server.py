#!/usr/bin/env python3
"""Stand-in for the people-counting server, which cannot be had here: a small working replacement.

Usage: python3 stubs/server.py DATA.json PORT
It loads users, stores, hourly count records and queue messages from DATA.json, keeps them in
memory, listens on 127.0.0.1:PORT and computes every answer from that data. Every call is a POST
with form fields, as the app sends them.
A record's "time" is a full "yyyy-MM-dd HH:mm", or days from today and a clock time, e.g.
"-1 09:00" for yesterday at 09:00 and "0 10:00" for today: such times become dates on loading.
"""
import json
import re
import sys
from datetime import date, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

DATA = {}
STARTS = {}  # (store id, "yyyy-MM-dd") -> occupancy start value


def parse_day(text):
    """Accepts "2026-03-05", and "2026-3-5" as well."""
    year, month, day = (int(part) for part in text.split("-")[:3])
    return date(year, month, day)


def user_of(form, secret=None):
    """The user named in the form, when the form also carries that user's secret (if one is asked)."""
    user = next((u for u in DATA["users"] if u["name"] == form.get("username")), None)
    return user if user and (secret is None or user[secret] == form.get(secret)) else None


def stores_of(user):
    return [s for s in DATA["stores"] if s["id"] in user["stores"]]


def counts(store_id, prefix, field="in"):
    return sum(r[field] for r in DATA["counts"] if r["store"] == store_id and r["time"].startswith(prefix))


def inside(store_id, day):
    """People inside a store on a day: its ins less its outs."""
    return counts(store_id, day) - counts(store_id, day, "out")


def dated(record):
    """Turns a time written as days from today ("-1 09:00") into a date and clock time."""
    offset, _, clock = record["time"].partition(" ")
    if re.fullmatch(r"[-+]?\d+", offset):
        record["time"] = "%s %s" % ((date.today() + timedelta(days=int(offset))).isoformat(), clock)


def today():
    return date.today().isoformat()


def login(form):
    return "1" if user_of(form, "password") else "0"


def dashboard(form):
    user = user_of(form, "password")
    if not user:
        return []
    end = parse_day(form["date"])
    days = [(end - timedelta(days=6 - i)).isoformat() for i in range(7)]
    reply = {}
    for store in stores_of(user):
        rows = [{"STOREID": store["id"], "DATE": d, "IN": counts(store["id"], d)} for d in days]
        if any(r["store"] == store["id"] and r["time"][:10] in days for r in DATA["counts"]):
            reply[store["name"]] = rows
    return reply or []  # an empty map goes out as [], as a PHP server's json_encode sends it


def realtime_all(form):
    user = user_of(form, "password")
    if not user:
        return {}
    day = parse_day(form["date"]).isoformat()
    results = []
    for store in stores_of(user):
        records = sorted((r for r in DATA["counts"] if r["store"] == store["id"] and r["time"].startswith(day)),
                         key=lambda r: r["time"])
        results.append({"NAME": store["name"], "STAFF": records[-1]["staff"] if records else 0,
                        "CUSTOMER": inside(store["id"], day)})
    return {"results": results}


def client_stores(form):
    user = user_of(form, "password")
    return [{"id": s["id"], "storeName": s["name"]} for s in stores_of(user)] if user else []


def period_data(form):
    user = user_of(form, "password")
    store_id = int(form.get("storeid", "0"))
    if not user or store_id not in user["stores"]:
        return []
    end = parse_day(form["date"])
    period = form.get("period")
    if period == "daily":
        keys = ["%s %02d:00" % (end.isoformat(), hour) for hour in range(24)]
    elif period in ("weekly", "monthly"):
        length = 7 if period == "weekly" else 30
        keys = [(end - timedelta(days=length - 1 - i)).isoformat() for i in range(length)]
    elif period == "yearly":
        months = [(end.year * 12 + end.month - 1) - 11 + i for i in range(12)]
        keys = ["%04d-%02d" % (m // 12, m % 12 + 1) for m in months]
    else:
        return []
    return [{"DATE": key, "IN": counts(store_id, key[:13] if period == "daily" else key)} for key in keys]


def last_message(form):
    user = user_of(form)
    if not user or "date" not in form:
        return {}
    day = parse_day(form["date"]).isoformat()
    names = {s["id"]: s["name"] for s in stores_of(user)}
    messages = [q for q in DATA["queues"] if q["store"] in names and q["time"].startswith(day)]
    if not messages:
        return {}
    q = max(messages, key=lambda m: m["time"])
    return {"branchName": names[q["store"]], "queueName": q["queue"], "queueNumber": str(q["number"]),
            "queueTime": q["time"], "status": q["status"], "queue_id": str(q["queue_id"])}


def queue_status(form):
    user = user_of(form, "password")
    queue = next((q for q in DATA["queues"] if str(q["queue_id"]) == form.get("queue_id")), None)
    if not user or not queue or queue["store"] not in user["stores"]:
        return {"status": 401 if not user else 404}
    queue["status"] = form.get("status")
    return {"status": 200}


def all_store_list(form):
    user = user_of(form, "token")
    return [{"branchID": str(s["id"]), "branchName": s["name"]} for s in stores_of(user)] if user else []


def occupancy_store(form, field):
    user = user_of(form, "token")
    try:
        store_id = int(form.get(field, ""))
    except ValueError:
        return None
    return next((s for s in stores_of(user) if s["id"] == store_id), None) if user else None


def realtime_occupancy(form):
    store = occupancy_store(form, "store")
    if not store:
        return {}
    day = today()
    occupancy = STARTS.get((store["id"], day), 0) + inside(store["id"], day)
    return {"occupancy": str(occupancy), "maxOccupancy": str(store["max"]),
            "percentage": str(round(occupancy * 100 / store["max"]))}


def update_occupancy_start(form):
    store = occupancy_store(form, "bid")
    try:
        value = int(form.get("occupancyValue", ""))
    except ValueError:
        return {"status": 400}
    if not store:
        return {"status": 401}
    STARTS[(store["id"], today())] = value
    return {"status": 200}


ROUTES = {
    "/vcountapi_mobile/login.php": login,
    "/vcountapi_mobile/dashboard.php": dashboard,
    "/vcountapi_mobile/realtime_all.php": realtime_all,
    "/vcountapi_mobile/clientstores.php": client_stores,
    "/vcountapi_mobile/vcountapi.php": period_data,
    "/mobileapi/v2/lastMessage": last_message,
    "/mobileapi/v2/queueStatus": queue_status,
    "/mobileapi/v2/allStoreList": all_store_list,
    "/mobileapi/v2/realtimeOccupancy": realtime_occupancy,
    "/mobileapi/v2/updateOccupancyStart": update_occupancy_start,
}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"  # answers the client's "Expect: 100-continue" at once

    def do_POST(self):
        handler = ROUTES.get(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        if not handler:
            self.send_error(404)
            return
        reply = handler(form)
        body = (reply if isinstance(reply, str) else json.dumps(reply)).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/plain" if isinstance(reply, str) else "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    with open(sys.argv[1], encoding="utf-8") as f:
        DATA = json.load(f)
    for record in DATA["counts"] + DATA["queues"]:
        dated(record)
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2])), Handler)
    print("serving on http://127.0.0.1:%s" % sys.argv[2], flush=True)
    server.serve_forever()
